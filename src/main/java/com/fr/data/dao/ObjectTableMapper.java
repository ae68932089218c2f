/*
 * Binds a mapping key, either a Class or a ClassArrayKey for a bridge table, to its Table, its
 * field-column mappers and optional unique-key groups. The lookup methods scan the mapper array in
 * order and return the first match, or null when none matches. DaoMapperUtils turns a null from a
 * name lookup into a DAOException.
 */
package com.fr.data.dao;

import com.fr.data.core.db.dml.Table;

/**
 * 一个类(或桥接表的ClassArrayKey)与一张表的映射
 */
public class ObjectTableMapper {
    private Object key;
    private Table table;
    private FieldColumnMapper[] fcMappers;
    /**
     * Each inner array lists the field names covered by one unique constraint; the whole value may
     * be null.
     */
    private String[][] uniqueKeys;

    /**
     * @param key        映射的类, 桥接表为ClassArrayKey
     * @param uniqueKeys 每组加一个唯一约束的字段名
     */
    public ObjectTableMapper(Object key, Table table, FieldColumnMapper[] fcMappers, String[][] uniqueKeys) {
        this.key = key;
        this.table = table;
        this.fcMappers = fcMappers;
        this.uniqueKeys = uniqueKeys;
    }

    public Object getKey() {
        return key;
    }

    public Table getTable() {
        return table;
    }

    public String[][] getUniqueKeys() {
        return uniqueKeys;
    }

    public FieldColumnMapper[] getFieldColumnMappers() {
        return fcMappers;
    }

    public int getFieldColumnMapperCount() {
        return fcMappers.length;
    }

    /**
     * First mapper flagged as primary key, or null when none is flagged.
     */
    public FieldColumnMapper getPrimaryKey() {
        for (int i = 0; i < fcMappers.length; i++) {
            if (fcMappers[i].isPrimaryKey()) {
                return fcMappers[i];
            }
        }
        return null;
    }

    /**
     * Case-sensitive, unlike findFCMapperByColumnName.
     */
    public FieldColumnMapper findFCMapperByFieldName(String fieldName) {
        for (int i = 0; i < fcMappers.length; i++) {
            if (fcMappers[i].getFieldName().equals(fieldName)) {
                return fcMappers[i];
            }
        }
        return null;
    }

    /**
     * 字段名不区分大小写
     */
    public FieldColumnMapper findFCMapperByColumnName(String columnName) {
        for (int i = 0; i < fcMappers.length; i++) {
            // Compares with getColumnName(), so a foreign key is found by its "...id" column name,
            // not by its field name.
            if (fcMappers[i].getColumnName().equalsIgnoreCase(columnName)) {
                return fcMappers[i];
            }
        }
        return null;
    }
}
