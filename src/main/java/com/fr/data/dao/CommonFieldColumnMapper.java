/*
 * Maps a field whose value is written to and read from its column unchanged, using the base
 * class's pass-through conversions.
 */
package com.fr.data.dao;

import com.fr.data.core.db.tableObject.ColumnSize;

/**
 * 普通的域, 值原样存取
 */
public class CommonFieldColumnMapper extends FieldColumnMapper {
    public CommonFieldColumnMapper(String fieldName, int type, ColumnSize columnSize, boolean allowNull) {
        super(fieldName, type, columnSize, allowNull);
    }
}
