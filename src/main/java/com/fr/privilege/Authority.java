/*
 * Represents a role by its name and writes itself as an empty Authority element carrying that
 * name; AuthorityControlFilter keys its role table by this name.
 */
package com.fr.privilege;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * 权限(角色), XML 为 &lt;Authority name="角色名"/&gt;。
 */
public class Authority implements XMLable {
    private static final String XML_TAG = "Authority";
    private String name;

    public Authority(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void readXML(XMLableReader reader) {
        // Reads the name only when the reader reports attributes; other calls leave the name
        // unchanged.
        if (reader.isAttr()) {
            name = reader.getAttrAsString("name", null);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("name", name).end();
    }

    public Object clone() throws CloneNotSupportedException {
        // Shallow copy; the clone shares the name string, which is immutable.
        return super.clone();
    }
}
