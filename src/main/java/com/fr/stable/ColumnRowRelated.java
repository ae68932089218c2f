/*
 * Lets an object report the cells it refers to, as ColumnRow positions.
 */
package com.fr.stable;

/**
 * 和单元格相关的对象.
 */
public interface ColumnRowRelated {

    ColumnRow[] getRelatedColumnRows();
}
