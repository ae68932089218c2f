/*
 * Names a database table with an optional schema. SQL rendering is left to the dialect, while
 * toString gives a plain unquoted form.
 */
package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.stable.StringUtils;

/**
 * 数据库表(可带模式名)
 */
public class Table {
    private String schema;
    private String name;

    public Table(String name) {
        this(null, name);
    }

    public Table(String schema, String name) {
        this.schema = schema;
        this.name = name;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    public String toStatementSQLString(Dialect dialect) {
        // Quoting and schema prefixing are decided by the dialect's table2SQL.
        return dialect.table2SQL(this);
    }

    public String toString() {
        // A blank schema gives just the name; schema "s" and name "t" give "s.t", unquoted.
        return StringUtils.isBlank(schema) ? name : schema + "." + name;
    }
}
