package com.fr.data.impl;

import com.fr.data.Dictionary;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * 分层构建的树中一层节点的属性: 该层的数据字典.
 */
public class TreeNodeAttr implements XMLable {
    private Dictionary dictionary;

    public TreeNodeAttr() {
    }

    public Dictionary getDictionary() {
        return dictionary;
    }

    public void setDictionary(Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "Dictionary".equals(reader.getTagName())) {
            dictionary = DataCoreXmlUtils.readXMLDictionary(reader);
        }
    }

    /**
     * 只写内容, 外层节点由调用者写
     */
    public void writeXML(XMLPrintWriter writer) {
        if (dictionary != null) {
            DataCoreXmlUtils.writeXMLDictionary(writer, dictionary);
        }
    }

    public boolean equals(Object obj) {
        return obj instanceof TreeNodeAttr && ComparatorUtils.equals(dictionary, ((TreeNodeAttr) obj).dictionary);
    }

    public Object clone() throws CloneNotSupportedException {
        TreeNodeAttr cloned = (TreeNodeAttr) super.clone();
        if (dictionary != null) {
            cloned.dictionary = (Dictionary) dictionary.clone();
        }
        return cloned;
    }
}
