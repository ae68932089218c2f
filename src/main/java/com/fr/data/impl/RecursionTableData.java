/*
 * A data set that wraps another data set and hands out RecursionDataModel views of it, built from
 * the mark and parent mark columns. The column indexes and the wrapped data set are stored as XML,
 * the wrapped one only when it is itself XMLable.
 */
package com.fr.data.impl;

import com.fr.base.TableData;
import com.fr.general.data.DataModel;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * 按标记字段(id)和父标记字段(父id)把原数据集组成树的数据集, 供树控件自动建树.
 */
public class RecursionTableData implements TableData, XMLable {
    private TableData originalTableData;
    // 标记字段列与父标记字段列, 从0开始
    private int markField;
    private int parentMarkField;

    public RecursionTableData() {
    }

    public RecursionTableData(TableData originalTableData, int markField, int parentMarkField) {
        this.originalTableData = originalTableData;
        this.markField = markField;
        this.parentMarkField = parentMarkField;
    }

    public DataModel createDataModel(Calculator calculator) {
        // Each call creates a fresh tree model, and the original data set must be set or this
        // throws NullPointerException.
        return new RecursionDataModel(originalTableData.createDataModel(calculator), markField, parentMarkField);
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if ("RecursionTableDataAttr".equals(reader.getTagName())) {
                // Missing attributes read as column 0.
                markField = reader.getAttrAsInt("markField", 0);
                parentMarkField = reader.getAttrAsInt("parentMarkField", 0);
            } else if ("TableData".equals(reader.getTagName())) {
                originalTableData = (TableData) GeneralXMLTools.readXMLable(reader);
            }
        }
    }

    /**
     * 原数据集可读写XML时才写出
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("RecursionTableDataAttr").attr("markField", markField).attr("parentMarkField", parentMarkField).end();
        // A wrapped data set that is not XMLable is left out, so after reading the XML back
        // originalTableData is null.
        if (originalTableData instanceof XMLable) {
            GeneralXMLTools.writeXMLable(writer, (XMLable) originalTableData, "TableData");
        }
    }

    public Object clone() throws CloneNotSupportedException {
        // The clone refers to the same original data set.
        return super.clone();
    }
}
