/*
 * Builds and binds a DELETE statement, whose only parameters come from its Where.
 */
package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * DELETE FROM t WHERE ... (没有条件时删除全部)
 */
public class Delete extends DML {
    private Where where;

    public Delete(Table table, Dialect dialect) {
        // With no Where, the statement affects every row.
        this(table, null, dialect);
    }

    public Delete(Table table, Where where, Dialect dialect) {
        super(table, dialect);
        this.where = where;
    }

    public void setWhere(Where where) {
        this.where = where;
    }

    public String toStatementSQLString(Dialect dialect) {
        // Where renders either "" or a string that begins with " WHERE".
        return "DELETE FROM " + table.toStatementSQLString(dialect) + (where == null ? "" : where.toStatementSQLString(dialect));
    }

    /**
     * Only the condition values are bound, starting at 1; values added through addColumn are
     * neither rendered nor bound.
     */
    protected void applyValues(Dialect dialect, Connection conn, PreparedStatement ps) throws SQLException {
        if (where != null) {
            where.applyColumnTypeValue(dialect, conn, table, ps, 1);
        }
    }
}
