package com.fr.data.impl;

import com.fr.base.TableData;
import com.fr.data.impl.storeproc.MemCachedProcedureDataModel;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 自己保存列名和各行数据的数据集
 */
public class EmbeddedTableData implements TableData {
    private String name;
    private String[] columnNames = new String[0];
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
        if (columnNames.length == 0) {
            return DataModel.EMPTY_DATAMODEL;
        }
        List rows = new ArrayList();
        for (int i = 0; i < rowData.size(); i++) {
            List row = (List) rowData.get(i);
            rows.add(row == null ? new Object[0] : row.toArray());
        }
        return new MemCachedProcedureDataModel(rows, (String[]) columnNames.clone(), name);
    }
}
