/*
 * Holds conditions joined by AND, each with a relation constant that selects its operator. Renders
 * " WHERE ..." with one placeholder per condition, and binds values through DML.applyColumns from
 * whatever index the owning statement passes.
 */
package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * AND 连接的条件
 */
public class Where {
    public static final int EQUALS = 0;
    public static final int NOT_EQUALS = 1;
    public static final int GREATER = 2;
    public static final int GREATER_EQUALS = 3;
    public static final int LESS = 4;
    public static final int LESS_EQUALS = 5;
    /**
     * Indexed by the relation constants 0 to 5, in the same order they are declared.
     */
    private static final String[] RELATIONS = {" = ?", " <> ?", " > ?", " >= ?", " < ?", " <= ?"};

    private List columns = new ArrayList();

    public Where() {
    }

    /**
     * 等于条件, 值按其java类型绑定
     */
    public void addColumn(String name, Object value) {
        // JAVA_OBJECT is the type handed to DBUtils when binding this value.
        addColumn(name, Types.JAVA_OBJECT, EQUALS, value);
    }

    /**
     * @param type     java.sql.Types
     * @param relation EQUALS, NOT_EQUALS, GREATER, GREATER_EQUALS, LESS, LESS_EQUALS
     */
    public void addColumn(String name, int type, int relation, Object value) {
        columns.add(new DML.ColumnValue(name, type, relation, value));
    }

    /**
     * @return " WHERE a = ? AND b > ?", 没有条件时为""
     */
    public String toStatementSQLString(Dialect dialect) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < columns.size(); i++) {
            DML.ColumnValue c = (DML.ColumnValue) columns.get(i);
            // A relation outside 0 to 5 makes this lookup throw ArrayIndexOutOfBoundsException.
            // For example, (a, EQUALS) and (b, GREATER) give " WHERE a = ? AND b > ?".
            sb.append(i == 0 ? " WHERE " : " AND ").append(dialect.column2SQL(c.name)).append(RELATIONS[c.relation]);
        }
        return sb.toString();
    }

    /**
     * 从firstIndex起绑定条件的值
     */
    public void applyColumnTypeValue(Dialect dialect, Connection conn, Table table, PreparedStatement ps, int firstIndex)
            throws SQLException {
        // The next free index returned by applyColumns is discarded, because callers bind the
        // condition last.
        DML.applyColumns(columns, dialect, conn, table, ps, firstIndex);
    }

    /**
     * 至少有一个条件才有效
     */
    public static boolean validate(Where where) {
        // Null and an empty Where both fail the check.
        return where != null && where.columns.size() > 0;
    }
}
