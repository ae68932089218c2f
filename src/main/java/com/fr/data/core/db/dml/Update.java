/*
 * Builds an UPDATE whose SET values come first and whose Where values follow in the same run of
 * parameter indexes.
 */
package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * UPDATE t SET a = ?, b = ? WHERE ...
 */
public class Update extends DML {
    private Where where;

    public Update(Table table, Where where, Dialect dialect) {
        super(table, dialect);
        this.where = where;
    }

    public void setWhere(Where where) {
        this.where = where;
    }

    public String toStatementSQLString(Dialect dialect) {
        // With no Where, every row is updated.
        return "UPDATE " + table.toStatementSQLString(dialect) + " SET " + join(columns, dialect, " = ?", ", ")
                + (where == null ? "" : where.toStatementSQLString(dialect));
    }

    protected void applyValues(Dialect dialect, Connection conn, PreparedStatement ps) throws SQLException {
        // SET values take indexes 1 to n.
        super.applyValues(dialect, conn, ps);
        // Condition values continue at n + 1. For example, with two SET columns the first
        // condition value binds at index 3.
        if (where != null) {
            where.applyColumnTypeValue(dialect, conn, table, ps, columns.size() + 1);
        }
    }
}
