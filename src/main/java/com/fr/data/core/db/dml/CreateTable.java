/*
 * Collects columns and unique keys, then renders a single CREATE TABLE statement. Column
 * definitions come from each Column in the order added. The primary key is gathered from the
 * columns flagged isPrimaryKey. A unique key whose column set equals the primary key set is left
 * out. The statement contains no parameters, so createPreparedStatement only prepares it.
 */
package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.tableObject.Column;
import com.fr.data.dao.UniqueKey;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * CREATE TABLE t (字段..., PRIMARY KEY (主键字段), UNIQUE (...))
 * 与主键相同的唯一约束不再写出(HSQLDB不允许)
 */
public class CreateTable {
    private Table table;
    private Dialect dialect;
    /**
     * These are raw lists: the first holds Column objects and the second holds UniqueKey objects,
     * each in insertion order.
     */
    private List columns = new ArrayList();
    private List uniqueKeys = new ArrayList();

    public CreateTable(Table table, Dialect dialect) {
        this.table = table;
        this.dialect = dialect;
    }

    public void addColumn(Column column) {
        columns.add(column);
    }

    public void addUniqueKey(UniqueKey key) {
        uniqueKeys.add(key);
    }

    public String toStatementSQLString(Connection conn) {
        StringBuffer sb = new StringBuffer("CREATE TABLE ").append(dialect.table2SQL(table)).append(" (");
        // The primary key column names, in column order, which are used for both the PRIMARY KEY
        // clause and the unique-key comparison.
        List keys = new ArrayList();
        for (int i = 0; i < columns.size(); i++) {
            Column column = (Column) columns.get(i);
            sb.append(i > 0 ? ", " : "").append(column.toSQL(dialect, conn, table.getName()));
            if (column.isPrimaryKey()) {
                keys.add(column.getName());
            }
        }
        // No PRIMARY KEY clause is written when no column is flagged.
        if (!keys.isEmpty()) {
            sb.append(", PRIMARY KEY (").append(join(keys)).append(")");
        }
        for (int i = 0; i < uniqueKeys.size(); i++) {
            List unique = Arrays.asList(((UniqueKey) uniqueKeys.get(i)).getColumns());
            // Both sides are compared as upper-cased sets, so order, case and repeats are ignored.
            // For example, UNIQUE (id, Name) against a primary key (NAME, ID) is skipped.
            if (!upperCase(unique).equals(upperCase(keys))) {
                sb.append(", UNIQUE (").append(join(unique)).append(")");
            }
        }
        return sb.append(")").toString();
    }

    /**
     * Quotes each name through the dialect and separates the names with ", ".
     */
    private String join(List names) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < names.size(); i++) {
            sb.append(i > 0 ? ", " : "").append(dialect.column2SQL((String) names.get(i)));
        }
        return sb.toString();
    }

    private static Set upperCase(List names) {
        Set set = new HashSet();
        for (int i = 0; i < names.size(); i++) {
            set.add(((String) names.get(i)).toUpperCase());
        }
        return set;
    }

    public PreparedStatement createPreparedStatement(Connection conn) throws SQLException {
        return conn.prepareStatement(toStatementSQLString(conn));
    }
}
