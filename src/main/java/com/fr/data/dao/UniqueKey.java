/*
 * Holds the column names that together form one unique constraint of a table.
 */
package com.fr.data.dao;

/**
 * 表的唯一约束: 一组字段名
 */
public class UniqueKey {
    private String[] columns;

    public UniqueKey(String... columns) {
        this.columns = columns;
    }

    public String[] getColumns() {
        return columns;
    }
}
