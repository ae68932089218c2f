/*
 * Reads and writes parameters and cell positions as XML. writeParameters wraps each writeParameter
 * in a Parameters element. readParameter fills a new Parameter from the children of one Parameter
 * element, and writeColumnRow emits the attributes ColumnRowGroup reads back.
 */
package com.fr.stable.xml;

import com.fr.base.Parameter;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.ColumnRow;
import com.fr.stable.ParameterProvider;

/**
 * 参数与单元格位置的XML读写.
 * &lt;Parameters&gt;&lt;Parameter&gt;&lt;Attributes name="p"/&gt;&lt;O ...&gt;值&lt;/O&gt;&lt;/Parameter&gt;...&lt;/Parameters&gt;, &lt;ColumnRow column="0" row="0"/&gt;
 */
public class StableXMLUtils {

    /**
     * @param reader 位于Parameter元素上
     */
    public static Object readParameter(XMLableReader reader) {
        final Parameter p = new Parameter();
        // The callback looks only at child nodes. Attributes gives the name, O or Object gives the
        // value, and other tags are ignored.
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader r) {
                if (r.isChildNode()) {
                    String tag = r.getTagName();
                    if ("Attributes".equals(tag)) {
                        // A missing name attribute leaves the name null.
                        p.setName(r.getAttrAsString("name", null));
                    } else if ("O".equals(tag) || "Object".equals(tag)) {
                        p.setValue(GeneralXMLTools.readObject(r));
                    }
                }
            }
        });
        return p;
    }

    public static void writeParameter(XMLPrintWriter writer, ParameterProvider p) {
        writer.startTAG("Parameter");
        writer.startTAG("Attributes").attr("name", p.getName()).end();
        // A null value writes no value element, so reading it back leaves the value unset.
        if (p.getValue() != null) {
            GeneralXMLTools.writeObject(writer, p.getValue());
        }
        writer.end();
    }

    /**
     * 没有参数时什么也不写.
     */
    public static void writeParameters(XMLPrintWriter writer, Parameter[] ps) {
        // Avoids writing an empty Parameters element.
        if (ps == null || ps.length == 0) {
            return;
        }
        writer.startTAG("Parameters");
        for (int i = 0; i < ps.length; i++) {
            writeParameter(writer, ps[i]);
        }
        writer.end();
    }

    public static void writeColumnRow(XMLPrintWriter writer, ColumnRow cr) {
        // Column and row are written zero-based, under the attribute names ColumnRowGroup.readXML
        // expects.
        writer.startTAG("ColumnRow").attr("column", cr.getColumn()).attr("row", cr.getRow()).end();
    }
}
