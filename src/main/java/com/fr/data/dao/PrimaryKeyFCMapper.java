/*
 * Primary-key mapping: never nullable, skipped by createInsert and by the bean form of
 * createUpdate, and created as the table's key column.
 */
package com.fr.data.dao;

import com.fr.data.core.db.tableObject.ColumnSize;

/**
 * 主键, 由数据库自增生成
 */
public class PrimaryKeyFCMapper extends FieldColumnMapper {
    public PrimaryKeyFCMapper(String fieldName, int type, ColumnSize columnSize) {
        super(fieldName, type, columnSize, false);
    }

    public boolean isPrimaryKey() {
        return true;
    }
}
