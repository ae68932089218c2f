/*
 * Base mapping between one bean field and one table column: it carries the column's SQL type, size
 * and nullability, and converts values in both directions. Subclasses override the column name,
 * the key flags and the two conversions. The defaults pass values through unchanged.
 * DaoMapperUtils calls field2Value on every value it writes and value2Field on every value it
 * reads.
 */
package com.fr.data.dao;

import com.fr.data.core.db.tableObject.Column;
import com.fr.data.core.db.tableObject.ColumnSize;

/**
 * 对象的域和表的字段之间的映射, 字段名默认与域名相同
 */
public abstract class FieldColumnMapper {
    private String fieldName;
    private int type;
    private ColumnSize columnSize;
    private boolean allowNull;

    /**
     * @param type java.sql.Types中的类型
     */
    protected FieldColumnMapper(String fieldName, int type, ColumnSize columnSize, boolean allowNull) {
        this.fieldName = fieldName;
        this.type = type;
        this.columnSize = columnSize;
        this.allowNull = allowNull;
    }

    public String getFieldName() {
        return fieldName;
    }

    /**
     * Same as the field name unless a subclass overrides it, as ForeignKeyFCMapper does.
     */
    public String getColumnName() {
        return fieldName;
    }

    public int getType() {
        return type;
    }

    public boolean isPrimaryKey() {
        return false;
    }

    public boolean isForeignKey() {
        return false;
    }

    /**
     * 数据库取出的值转为域的值
     */
    public Object value2Field(Object value, DataAccessObjectSession session) throws Exception {
        return value;
    }

    /**
     * 域的值转为写入数据库的值
     */
    public Object field2Value(Object value, JDBCDAOSession session) throws Exception {
        return value;
    }

    /**
     * 建表用的字段, 主键自增
     */
    public Column createColumn() {
        // isPrimaryKey() fills two flags, which per the doc comment makes the key column both
        // primary and auto-increment.
        return new Column(getColumnName(), type, columnSize, null, allowNull, isPrimaryKey(), isPrimaryKey());
    }
}
