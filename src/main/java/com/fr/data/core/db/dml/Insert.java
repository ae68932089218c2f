/*
 * Builds an INSERT with one placeholder per added column. The dialect is always null at
 * construction, so a plain createPreparedStatement detects the dialect from the connection.
 */
package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * INSERT INTO t (a, b) VALUES (?, ?)
 */
public class Insert extends DML {
    /**
     * When this is null, generated keys are requested with RETURN_GENERATED_KEYS.
     */
    private String keyColumn;

    public Insert(Table table) {
        super(table, null);
    }

    /**
     * @param keyColumn 按名字向驱动要自增长的主键(Oracle: 主键由触发器生成, RETURN_GENERATED_KEYS只给出ROWID)
     */
    public void setKeyColumn(String keyColumn) {
        this.keyColumn = keyColumn;
    }

    protected PreparedStatement prepareStatement(Connection conn, String sql) throws SQLException {
        // Naming the key column makes the driver return that column's value rather than its
        // default generated-key result.
        return keyColumn == null ? super.prepareStatement(conn, sql) : conn.prepareStatement(sql, new String[]{keyColumn});
    }

    /**
     * Placeholders match the column list in count and order. For example, columns a and b give
     * "(a, b) VALUES (?, ?)", and the inherited applyValues binds them at indexes 1 and 2.
     */
    public String toStatementSQLString(Dialect dialect) {
        StringBuffer values = new StringBuffer();
        for (int i = 0; i < columns.size(); i++) {
            values.append(i > 0 ? ", ?" : "?");
        }
        return "INSERT INTO " + table.toStatementSQLString(dialect) + " (" + join(columns, dialect, "", ", ")
                + ") VALUES (" + values + ")";
    }
}
