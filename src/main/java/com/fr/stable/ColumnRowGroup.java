/*
 * Ordered list of cell positions. It is read from ColumnRow child nodes, written back through
 * StableXMLUtils.writeColumnRow, and printed as "A1,B2".
 */
package com.fr.stable;

import com.fr.stable.xml.StableXMLUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组单元格，如 "A1,B2"。
 */
public class ColumnRowGroup implements XMLable, ColumnRowRelated {
    public static final String XML_TAG = "ColumnRowGroup";
    private List<ColumnRow> list = new ArrayList<ColumnRow>();

    public ColumnRowGroup() {
    }

    public ColumnRow[] getRelatedColumnRows() {
        return list.toArray(new ColumnRow[list.size()]);
    }

    public void readXML(XMLableReader reader) {
        // Each call handles one node. Only ColumnRow children are added; a missing column or row
        // attribute becomes 0.
        if (reader.isChildNode() && "ColumnRow".equals(reader.getTagName())) {
            list.add(ColumnRow.valueOf(reader.getAttrAsInt("column", 0), reader.getAttrAsInt("row", 0)));
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // Writes ColumnRow children inside the group tag, matching what readXML accepts.
        writer.startTAG(XML_TAG);
        for (int i = 0; i < list.size(); i++) {
            StableXMLUtils.writeColumnRow(writer, list.get(i));
        }
        writer.end();
    }

    public boolean equals(Object obj) {
        // Order matters: A1,B2 is not equal to B2,A1.
        return obj instanceof ColumnRowGroup && ((ColumnRowGroup) obj).list.equals(list);
    }

    public int hashCode() {
        return list.hashCode();
    }

    public String toString() {
        return StableUtils.join(list, ",");
    }

    public Object clone() throws CloneNotSupportedException {
        ColumnRowGroup cloned = (ColumnRowGroup) super.clone();
        // Gives the clone its own list, so adding to it leaves the original unchanged. The
        // ColumnRow elements are immutable and shared.
        cloned.list = new ArrayList<ColumnRow>(list);
        return cloned;
    }
}
