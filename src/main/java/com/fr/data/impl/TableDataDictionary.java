/*
 * A dictionary whose entries come from two columns of a data set, a key column and a value column.
 * get and entrys share a cached data model, which is rebuilt whenever a different calculator is
 * passed and dropped by reset or clone. The column indexes and the data set are stored as XML.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.base.TableData;
import com.fr.data.Dictionary;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.Condition;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ExTool;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 以数据集的两列作实际值和显示值的数据字典.
 */
public class TableDataDictionary implements Dictionary {
    private TableData tableData;
    // 实际值列与显示值列, 从0开始
    private int keyColumnIndex = 0;
    private int valueColumnIndex = 0;
    private Condition condition;
    // 取出的数据及取数的计算器, reset时清除
    private transient DataModel dataModel;
    private transient Calculator dataCal;

    public TableDataDictionary() {
    }

    public TableDataDictionary(TableData tableData, int keyColumnIndex, int valueColumnIndex) {
        this.tableData = tableData;
        this.keyColumnIndex = keyColumnIndex;
        this.valueColumnIndex = valueColumnIndex;
    }

    public TableData getTableData() {
        return tableData;
    }

    /**
     * 实际值在树形数据模型中的列
     */
    public int getKeyColumnIndex(RecursionDataModel model) {
        // Returns the stored index unchanged for any model passed in.
        return keyColumnIndex;
    }

    /**
     * 显示值在树形数据模型中的列
     */
    public int getValueColumnIndex(RecursionDataModel model) {
        return valueColumnIndex;
    }

    public Condition getCondition() {
        return condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    private DataModel getDataModel(Calculator cal) {
        // Calculators are compared by identity, so a new calculator instance refetches the data
        // even if it holds the same parameters. A null data set gives the empty model.
        if (dataModel == null || dataCal != cal) {
            dataCal = cal;
            dataModel = tableData == null ? DataModel.EMPTY_DATAMODEL : tableData.createDataModel(cal);
        }
        return dataModel;
    }

    public Object get(Object key, Calculator cal) {
        DataModel model = getDataModel(cal);
        try {
            // A linear scan in which the first row whose key column matches wins, so duplicate
            // keys resolve to the earliest row. No match, or a read error, gives null.
            for (int r = 0, len = model.getRowCount(); r < len; r++) {
                if (ComparatorUtils.equals(key, model.getValueAt(r, keyColumnIndex))) {
                    return model.getValueAt(r, valueColumnIndex);
                }
            }
        } catch (TableDataException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        return null;
    }

    public Iterator entrys(Calculator cal) {
        DataModel model = getDataModel(cal);
        List list = new ArrayList();
        try {
            for (int r = 0, len = model.getRowCount(); r < len; r++) {
                // Rows become MV pairs in row order; a read error stops the loop and returns the
                // pairs collected so far.
                list.add(new MV(model.getValueAt(r, keyColumnIndex), model.getValueAt(r, valueColumnIndex)));
            }
        } catch (TableDataException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        return list.iterator();
    }

    /**
     * 数据集声明的参数名
     */
    public String[] dependence(CalculatorProvider cp) {
        // Only file-based data sets declare parameters here, and any other data set gives an empty
        // array. For a file-based one, cp must be a Calculator.
        Parameter[] ps = tableData instanceof FileTableData ? ((FileTableData) tableData).getParameters((Calculator) cp) : new Parameter[0];
        String[] names = new String[ps.length];
        for (int i = 0; i < ps.length; i++) {
            names[i] = ps[i].getName();
        }
        return names;
    }

    /**
     * 不引用单元格, 没有要分析的
     */
    public void analyzeCorrelative(CalculatorProvider cp, ExTool tool, ColumnRow columnRow) {
    }

    public void reset() {
        // Clearing only dataModel is enough: the next lookup sees null and refetches with whatever
        // calculator it is given.
        dataModel = null;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("TableDataDictAttr".equals(tagName)) {
                // Missing attributes read as column 0, the same as the field defaults.
                keyColumnIndex = reader.getAttrAsInt("keyColumnIndex", 0);
                valueColumnIndex = reader.getAttrAsInt("valueColumnIndex", 0);
            } else if ("TableData".equals(tagName)) {
                tableData = (TableData) GeneralXMLTools.readXMLable(reader);
            }
        }
    }

    /**
     * 数据集可读写XML时才写出
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("TableDataDictAttr").attr("keyColumnIndex", keyColumnIndex).attr("valueColumnIndex", valueColumnIndex).end();
        if (tableData instanceof XMLable) {
            GeneralXMLTools.writeXMLable(writer, (XMLable) tableData, "TableData");
        }
    }

    public boolean equals(Object obj) {
        // Equality compares the data set and both column indexes, and the cached model plays no
        // part.
        return obj instanceof TableDataDictionary
                && ComparatorUtils.equals(tableData, ((TableDataDictionary) obj).tableData)
                && keyColumnIndex == ((TableDataDictionary) obj).keyColumnIndex
                && valueColumnIndex == ((TableDataDictionary) obj).valueColumnIndex;
    }

    public Object clone() throws CloneNotSupportedException {
        TableDataDictionary cloned = (TableDataDictionary) super.clone();
        // The clone starts without the cached model, so it fetches its own data on its first
        // lookup, while still sharing the data set.
        cloned.dataModel = null;
        return cloned;
    }
}
