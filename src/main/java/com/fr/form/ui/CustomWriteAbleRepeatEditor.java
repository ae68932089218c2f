package com.fr.form.ui;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 可自行生成选项且可去掉重复项的编辑控件(如树)的基类.
 */
public abstract class CustomWriteAbleRepeatEditor extends FieldEditor {

    // 是否去掉重复项
    private boolean removeRepeat = true;

    public boolean isRemoveRepeat() {
        return removeRepeat;
    }

    public void setRemoveRepeat(boolean removeRepeat) {
        this.removeRepeat = removeRepeat;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && "noRepeat".equals(reader.getTagName())) {
            this.removeRepeat = Boolean.valueOf(reader.getElementValue()).booleanValue();
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (!removeRepeat) {
            writer.startTAG("noRepeat").textNode(String.valueOf(removeRepeat)).end();
        }
    }

    public boolean equals(Object obj) {
        return obj instanceof CustomWriteAbleRepeatEditor && super.equals(obj)
                && removeRepeat == ((CustomWriteAbleRepeatEditor) obj).removeRepeat;
    }
}
