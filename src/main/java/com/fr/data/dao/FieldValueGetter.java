/*
 * Supplies each mapped field's value to createInsert, from either a bean or a map.
 */
package com.fr.data.dao;

/**
 * 取域的值(FVG), 插入时用
 */
public interface FieldValueGetter {
    public Object getValue(FieldColumnMapper mapper) throws Exception;
}
