/*
 * Picks a Dialect by matching the connection's upper-cased product name, and for SQL Server also
 * its major version. An unknown product, a null connection or a metadata error gives the shared
 * default dialect.
 */
package com.fr.data.core.db.dialect;

import java.sql.Connection;
import java.sql.DatabaseMetaData;

/**
 * 根据连接的数据库产品名和版本生成方言; 认不出的数据库用标准SQL的默认方言
 */
public class DialectFactory {
    /**
     * AbstractDialect with no overrides, one instance shared by all callers.
     */
    private static final Dialect DEFAULT_DIALECT = new AbstractDialect() {
    };

    private DialectFactory() {
    }

    /**
     * @return 从不为null
     */
    public static Dialect generateDialect(Connection conn) {
        if (conn == null) {
            return DEFAULT_DIALECT;
        }
        try {
            DatabaseMetaData meta = conn.getMetaData();
            String product = meta.getDatabaseProductName().toUpperCase();
            if (product.indexOf("HSQL") >= 0) {
                return new HSQLDialect();
            } else if (product.indexOf("MICROSOFT SQL SERVER") >= 0) {
                int version = meta.getDatabaseMajorVersion();
                // Major version 10 or higher uses the 2008 dialect, 9 the 2005 one and 8 the 2000
                // one, with anything lower getting the plain SQL Server dialect; version 15 maps
                // to MSSQL2008Dialect.
                return version >= 10 ? new MSSQL2008Dialect() : version == 9 ? new MSSQL2005Dialect()
                        : version == 8 ? new MSSQL2000Dialect() : new MSSQLDialect();
            } else if (product.indexOf("MYSQL") >= 0 || product.indexOf("MARIADB") >= 0) {
                return new MySQLDialect();
            } else if (product.indexOf("ORACLE") >= 0) {
                return new OracleDialect();
            } else if (product.indexOf("SYBASE") >= 0 || product.indexOf("ADAPTIVE SERVER") >= 0) {
                return new SybaseDialect();
            }
        } catch (Exception e) {
            // 取不到元数据时用默认方言
        }
        // Reached both for unmatched products and after any exception, including a null product
        // name.
        return DEFAULT_DIALECT;
    }

    public static Dialect getDefaultDialect() {
        return DEFAULT_DIALECT;
    }
}
