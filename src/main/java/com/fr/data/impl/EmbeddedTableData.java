/*
 * Stores column names and rows inside the template and serves them as an in-memory data model.
 * addColumnNameAndData copies the caller's rows into lists, and createDataModel turns each list
 * into an array for MemCachedProcedureDataModel. readXML and writeXML carry the name, columns and
 * rows through Attr, ColumnNames and Row nodes. Rows read from XML are appended to whatever
 * rowData already holds.
 */
package com.fr.data.impl;

import com.fr.base.TableData;
import com.fr.data.impl.storeproc.MemCachedProcedureDataModel;
import com.fr.general.data.DataModel;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 自己保存列名和各行数据的数据集, 随模板保存
 */
public class EmbeddedTableData implements TableData, XMLable {
    private String name;
    private String[] columnNames = new String[0];
    /**
     * Each entry is a List of one row's values, or null for a null row passed to
     * addColumnNameAndData.
     */
    private List rowData = new ArrayList();

    public EmbeddedTableData() {
    }

    /**
     * 设置列名和数据
     * @param columnNames 列名
     * @param rows 各行, 每行是List或Object[]; null表示没有行
     * @param name 数据集名
     */
    public void addColumnNameAndData(String[] columnNames, List rows, String name) {
        this.columnNames = columnNames == null ? new String[0] : columnNames;
        this.name = name;
        this.rowData = new ArrayList();
        for (int i = 0; rows != null && i < rows.size(); i++) {
            Object row = rows.get(i);
            // Each row is copied so later changes to the caller's list do not reach the stored
            // data. An Object[] row {1, "a"} becomes a new ArrayList [1, "a"], and a null row
            // stays null. A row that is neither an array nor a List fails with ClassCastException.
            rowData.add(row instanceof Object[] ? new ArrayList(Arrays.asList((Object[]) row)) : row == null ? null : new ArrayList((List) row));
        }
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int columnIndex) {
        return columnNames[columnIndex];
    }

    /**
     * @return 各行数据, 每行是一个List
     */
    public List getRowData() {
        return rowData;
    }

    public DataModel createDataModel(Calculator calculator) {
        // With no columns the empty model is returned, even if rows are stored.
        if (columnNames.length == 0) {
            return DataModel.EMPTY_DATAMODEL;
        }
        List rows = new ArrayList();
        for (int i = 0; i < rowData.size(); i++) {
            List row = (List) rowData.get(i);
            // A null row becomes an empty array, so the model sees a row with no values.
            rows.add(row == null ? new Object[0] : row.toArray());
        }
        // The column names are cloned so the model cannot change this data set's array.
        return new MemCachedProcedureDataModel(rows, columnNames.clone(), name);
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if ("Attr".equals(reader.getTagName())) {
                name = reader.getAttrAsString("name", null);
            } else if ("ColumnNames".equals(reader.getTagName())) {
                List names = readList(reader);
                columnNames = (String[]) names.toArray(new String[names.size()]);
            } else if ("Row".equals(reader.getTagName())) {
                // Each Row node adds one list, in document order, holding one value per child
                // node.
                rowData.add(readList(reader));
            }
        }
    }

    private static List readList(XMLableReader reader) {
        final List list = new ArrayList();
        // Each child node of the current tag becomes one list element, in document order.
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader r) {
                if (r.isChildNode()) {
                    list.add(GeneralXMLTools.readObject(r));
                }
            }
        });
        return list;
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Attr").attr("name", name).end();
        writeList(writer, "ColumnNames", Arrays.asList(columnNames));
        for (int i = 0; i < rowData.size(); i++) {
            // A null row is written as an empty Row node, so it reads back as an empty list rather
            // than null.
            writeList(writer, "Row", rowData.get(i) == null ? new ArrayList() : (List) rowData.get(i));
        }
    }

    /**
     * 每个值一个节点, null写成空节点(读回为null)以保持列的位置
     */
    private static void writeList(XMLPrintWriter writer, String tag, List list) {
        writer.startTAG(tag);
        for (int i = 0; i < list.size(); i++) {
            GeneralXMLTools.writeObject(writer, list.get(i) == null ? "" : list.get(i));
        }
        writer.end();
    }

    /**
     * The clone shares the columnNames array and the rowData list with this instance.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
