/*
 * Builds an ALTER TABLE statement that adds one column. The dialect renders the table name, and
 * the Column renders its own definition.
 */
package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.tableObject.Column;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * ALTER TABLE t ADD 字段定义
 */
public class AddColumn {
    private Table table;
    private Column column;
    private Dialect dialect;

    public AddColumn(Table table, Column column, Dialect dialect) {
        this.table = table;
        this.column = column;
        this.dialect = dialect;
    }

    public String toStatementSQLString(Connection conn) {
        // The Column gets the bare table name from getName, without any schema, while the ALTER
        // target uses the dialect's full table rendering.
        return "ALTER TABLE " + dialect.table2SQL(table) + " ADD " + column.toSQL(dialect, conn, table.getName());
    }

    public PreparedStatement createPreparedStatement(Connection conn) throws SQLException {
        // The SQL is rebuilt on each call and has no parameters to bind.
        return conn.prepareStatement(toStatementSQLString(conn));
    }
}
