/*
 * Keeps all SQL Server 2005 behaviour and only supplies a dedicated SQL type handler factory.
 */
package com.fr.data.core.db.dialect;

import com.fr.data.core.db.handler.DialectSQLTypeHandlerFactory;
import com.fr.data.core.db.handler.SQLTypeHandlerFactory;

/**
 * Mssql2008 dialect
 *
 */
public class MSSQL2008Dialect extends MSSQL2005Dialect {
    public MSSQL2008Dialect() {
        super();
    }

    /**
     * Public and static, so every instance's buildSQLTypeHandlerFactory returns this one shared
     * factory.
     */
    public static DialectSQLTypeHandlerFactory MSSQL2008DialectSQLTypeHandlerFactory = new DialectSQLTypeHandlerFactory();

    @Override
    public SQLTypeHandlerFactory buildSQLTypeHandlerFactory() {
        return MSSQL2008DialectSQLTypeHandlerFactory;
    }

}
