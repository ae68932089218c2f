/*
 * Immutable name and type pair, built for each column by
 * DBUtils.checkInColumnInformationByMetaData from result set metadata.
 */
package com.fr.data.core.db;

/**
 * 结果集中一列的名字和类型(java.sql.Types)
 */
public class ColumnInformation {
    private String columnName;
    private int columnType;

    public ColumnInformation(String columnName, int columnType) {
        this.columnName = columnName;
        this.columnType = columnType;
    }

    public String getColumnName() {
        return columnName;
    }

    public int getColumnType() {
        return columnType;
    }
}
