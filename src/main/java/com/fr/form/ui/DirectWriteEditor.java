/*
 * Base for text editors that adds a direct-edit flag and a watermark to what FieldEditor keeps,
 * and carries both through client config, XML and equality. Each method calls the parent first and
 * then adds its own fields. In XML both fields are written only when they differ from their
 * defaults.
 */
package com.fr.form.ui;

import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 可直接编辑并带水印的输入控件的基类
 *
 */
public abstract class DirectWriteEditor extends FieldEditor implements WaterMark {

    // 是否可编辑
    protected boolean directEdit = true;

    /**
     * A value starting with = is evaluated as a formula by setWaterMarkConfig when the config is
     * built. A blank value is neither sent nor saved.
     */
    protected String waterMark;

    public boolean isDirectEdit() {
        return directEdit;
    }

    public void setDirectEdit(boolean directEdit) {
        this.directEdit = directEdit;
    }

    public void setWaterMark(String waterMark) {
        this.waterMark = waterMark;
    }

    public String getWaterMark() {
        return waterMark;
    }

    public String[] supportedEvents() {
        // Appends click to the inherited editor events.
        return (String[]) ArrayUtils.addAll(super.supportedEvents(), new String[]{
                "click"
        });
    }

    public JSONObject createJSONConfig(Repository repo, Calculator cal) throws JSONException {
        JSONObject jo = super.createJSONConfig(repo, cal);
        // Always sent to the client, unlike XML, where only false is stored.
        jo.put("directEdit", Boolean.valueOf(this.directEdit));
        if (StringUtils.isNotBlank(this.waterMark)) {
            setWaterMarkConfig(this.waterMark, jo, cal);
        }
        return jo;
    }


    /**
     * 读取
     *
     * @param reader XML读取器
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // The DirectEdit and Editable tags both set the same flag.
            if (tagName.equals("DirectEdit") || tagName.equals("Editable")) {
                readDirectEditXML(reader);
            } else if (tagName.equals("watermark")) {
                this.setWaterMark(reader.getElementValue());
            }
        }
    }

    protected void readDirectEditXML(XMLableReader reader) {
        // Only text equal to true, ignoring case, gives true; any other text, empty included,
        // turns direct editing off.
        this.directEdit = Boolean.valueOf(reader.getElementValue()).booleanValue();
    }

    /**
     * Write xml.
     *
     * @param writer XMLPrintWriter.
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // Stored only when false, since readXML keeps the default true when the tag is absent.
        if (this.directEdit == false) {
            writer.startTAG("DirectEdit").textNode(String.valueOf(this.directEdit)).end();
        }
        if (StringUtils.isNotBlank(this.waterMark)) {
            writer.startTAG("watermark").textNode(this.waterMark).end();
        }
    }

    public boolean equals(Object obj) {
        return (obj instanceof DirectWriteEditor)
                && super.equals(obj)
                && this.directEdit == ((DirectWriteEditor) obj).directEdit
                && ComparatorUtils.equals(this.waterMark, ((DirectWriteEditor) obj).waterMark);
    }
}
