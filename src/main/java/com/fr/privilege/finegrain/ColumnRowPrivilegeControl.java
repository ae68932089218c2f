/*
 * Adds a column or row index to the invisible-role list. The index is read from and written to
 * each role tag as an attribute.
 */
package com.fr.privilege.finegrain;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

public class ColumnRowPrivilegeControl extends AbstractPrivilegeControl {


    private static final String COLUMN_ROW_INDEX = "index";

    private int index;

    public ColumnRowPrivilegeControl() {
        super();
    }

    public ColumnRowPrivilegeControl(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    protected void readSonAttr(XMLableReader reader) {
        // Runs once per role tag, so the last tag's attribute wins; a tag without it sets -1. If
        // there are no role tags, the index keeps its current value.
        index = reader.getAttrAsInt(COLUMN_ROW_INDEX, -1);
    }

    @Override
    protected void writeSonAttr(XMLPrintWriter writer) {
        // -1 is treated as unset and is left out of the output.
        if (index != -1) {
            writer.attr(COLUMN_ROW_INDEX, index);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ColumnRowPrivilegeControl crp = (ColumnRowPrivilegeControl) super.clone();
        crp.setIndex(index);
        return crp;
    }
}
