/*
 * Static helpers for fetching data. They read one result-set value with optional charset
 * re-decoding, find a named data set on a Calculator, and build a select-all query for a table.
 */
package com.fr.data.core;

import com.fr.base.TableData;
import com.fr.data.TableDataSource;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.handler.SQLTypeHandler;
import com.fr.general.FRLogger;
import com.fr.script.Calculator;

import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 取数的工具方法
 */
public class DataCoreUtils {
    private DataCoreUtils() {
    }

    /**
     * 用类型处理器读结果集的一个值; useCharset时字符串从originalCharsetName转码成newCharsetName
     * @param column 列号, 从1开始
     */
    public static Object getResultSetObject(ResultSet rs, int sqlType, int column, String originalCharsetName, String newCharsetName,
                                            Dialect dialect, SQLTypeHandler handler, boolean useCharset) throws SQLException {
        Object value = handler.getValue(rs, column, sqlType);
        // Conversion runs only for String values, with useCharset set and a non-empty target
        // charset; other values pass through unchanged.
        if (useCharset && value instanceof String && newCharsetName != null && newCharsetName.length() > 0) {
            try {
                // The string is encoded with the original charset, and those bytes are decoded
                // with the new one.
                value = new String(((String) value).getBytes(originalCharsetName), newCharsetName);
            } catch (UnsupportedEncodingException e) {
                // An unknown charset is logged and the unconverted value is returned.
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
        return value;
    }

    /**
     * 取计算器上的数据集来源(cal.setAttribute(TableDataSource.class, tds))里名为name的数据集
     */
    public static TableData getTableData(Calculator cal, String name) {
        // An attribute of another type throws ClassCastException; a calculator with no source
        // gives null.
        TableDataSource source = (TableDataSource) cal.getAttribute(TableDataSource.class);
        return source == null ? null : source.getTableData(name);
    }

    /**
     * 查询表的SQL: SELECT * FROM 表
     * @param columnNames 不用(调用处为null)
     */
    public static String createSelectSQL(Table table, String[] columnNames, Dialect dialect) {
        return "SELECT * FROM " + table.toStatementSQLString(dialect);
    }
}
