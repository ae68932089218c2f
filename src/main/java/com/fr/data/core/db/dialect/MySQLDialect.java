/*
 * Adapts SQL generation to MySQL and MariaDB. Names are wrapped in backticks, large text and
 * binary types map to LONGTEXT and LONGBLOB, and TIMESTAMP maps to DATETIME. Auto-increment is
 * declared inline on the column, and the generated id is read back with LAST_INSERT_ID.
 */
package com.fr.data.core.db.dialect;

import java.sql.Connection;
import java.sql.Types;

/**
 * MySQL / MariaDB
 */
public class MySQLDialect extends AbstractDialect {
    /**
     * Backticks wrap every table and column name this dialect renders.
     */
    public MySQLDialect() {
        this.left_quote = "`";
        this.right_quote = "`";
    }

    public String columnType2SQL(int columnType, String columnSize) {
        switch (columnType) {
            case Types.LONGVARCHAR:
            case Types.CLOB:
                return "LONGTEXT";
            case Types.LONGVARBINARY:
            case Types.BLOB:
                return "LONGBLOB";
            case Types.TIMESTAMP:
                return "DATETIME";
            default:
                return super.columnType2SQL(columnType, columnSize);
        }
    }

    /**
     * Returns the column definition itself, so the connection, table and column name are not used;
     * for example, "INT" becomes "INT NOT NULL AUTO_INCREMENT".
     */
    public String createSequence(Connection conn, String tableName, String columnName, String columnType) {
        return columnType + " NOT NULL AUTO_INCREMENT";
    }

    /**
     * LAST_INSERT_ID reports the last auto-increment value generated on the same connection.
     */
    protected String getIdentitySelectString() throws Exception {
        return "SELECT LAST_INSERT_ID()";
    }
}
