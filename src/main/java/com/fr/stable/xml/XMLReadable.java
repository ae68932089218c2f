package com.fr.stable.xml;

/**
 * 可从XML读取的对象。
 */
public interface XMLReadable {

    /**
     * 读取XML, 由 {@link XMLableReader#readXMLObject(XMLReadable)} 对当前节点的属性、每个子节点和文本各调用一次。
     *
     * @param reader XML读取器
     */
    void readXML(XMLableReader reader);
}
