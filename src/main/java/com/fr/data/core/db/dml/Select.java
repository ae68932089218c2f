/*
 * Builds a SELECT from chosen column names, an optional Where and ordering entries. Column entries
 * carry names only, so the sole bound values are the Where values, starting at index 1.
 * noResultSQL reuses the same SELECT ... FROM part with an always-false condition.
 */
package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * SELECT a, b FROM t WHERE ... ORDER BY ... (没有字段时为 *)
 * 子类可覆盖toStatementSQLString, createPreparedStatement用的就是它
 */
public class Select extends DML {
    private Where where;
    /**
     * Holds ColumnValue entries whose relation is 0 for ascending and 1 for descending.
     */
    private List orderBy = new ArrayList();

    public Select(Table table, Dialect dialect) {
        this(table, null, dialect);
    }

    public Select(Table table, Where where, Dialect dialect) {
        super(table, dialect);
        this.where = where;
    }

    public void addColumnName(String name) {
        // Type and value are unused for selected columns; only the name is rendered.
        columns.add(new ColumnValue(name, 0, 0, null));
    }

    public void setWhere(Where where) {
        this.where = where;
    }

    public void addOrderBy(String column, boolean asc) {
        orderBy.add(new ColumnValue(column, 0, asc ? 0 : 1, null));
    }

    private String selectFrom(Dialect dialect) {
        // With no columns added, the select list is *.
        return "SELECT " + (columns.isEmpty() ? "*" : join(columns, dialect, "", ", ")) + " FROM " + table.toStatementSQLString(dialect);
    }

    public String toStatementSQLString(Dialect dialect) {
        StringBuffer sb = new StringBuffer(selectFrom(dialect));
        if (where != null) {
            sb.append(where.toStatementSQLString(dialect));
        }
        // Ordering follows the condition. For example, addOrderBy("a", true) then addOrderBy("b",
        // false) append " ORDER BY a ASC, b DESC", with names quoted by the dialect.
        for (int i = 0; i < orderBy.size(); i++) {
            ColumnValue c = (ColumnValue) orderBy.get(i);
            sb.append(i == 0 ? " ORDER BY " : ", ").append(dialect.column2SQL(c.name)).append(c.relation == 0 ? " ASC" : " DESC");
        }
        return sb.toString();
    }

    /**
     * 不返回任何行的查询, 表或字段不存在时执行出错, 用来检查表结构
     */
    public String noResultSQL() {
        // Uses the constructor's dialect and ignores both the Where and the ordering, so no
        // parameters need binding.
        return selectFrom(dialect) + " WHERE 1 = 0";
    }

    /**
     * Starts at 1 because the select list holds no placeholders.
     */
    protected void applyValues(Dialect dialect, Connection conn, PreparedStatement ps) throws SQLException {
        if (where != null) {
            where.applyColumnTypeValue(dialect, conn, table, ps, 1);
        }
    }
}
