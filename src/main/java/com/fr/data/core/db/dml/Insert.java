package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

/**
 * INSERT INTO t (a, b) VALUES (?, ?)
 */
public class Insert extends DML {
    public Insert(Table table) {
        super(table, null);
    }

    public String toStatementSQLString(Dialect dialect) {
        StringBuffer values = new StringBuffer();
        for (int i = 0; i < columns.size(); i++) {
            values.append(i > 0 ? ", ?" : "?");
        }
        return "INSERT INTO " + table.toStatementSQLString(dialect) + " (" + join(columns, dialect, "", ", ")
                + ") VALUES (" + values + ")";
    }
}
