package com.fr.stable.xml;

/**
 * 可写成XML的对象。
 */
public interface XMLWriter {

    /**
     * 写XML。
     *
     * @param writer XML输出流
     */
    void writeXML(XMLPrintWriter writer);
}
