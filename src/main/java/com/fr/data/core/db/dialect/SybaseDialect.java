/*
 * Adapts SQL generation to Sybase ASE. Auto-increment columns become identity columns, and the
 * generated value is read back through @@identity.
 */
package com.fr.data.core.db.dialect;

import java.sql.Connection;

/**
 * Sybase ASE. 建表时不关闭自动提交(ASE不允许在事务中执行DDL)
 */
public class SybaseDialect extends AbstractDialect {
    public SybaseDialect() {
    }

    public String createSequence(Connection conn, String tableName, String columnName, String columnType) {
        // The requested columnType is ignored; every auto-increment column becomes numeric(10,0)
        // identity.
        return "numeric(10,0) identity";
    }

    protected String getIdentitySelectString() throws Exception {
        return "select @@identity";
    }
}
