/*
 * Supplies HSQLDB's identity query; names stay unquoted and every other mapping is inherited from
 * AbstractDialect.
 */
package com.fr.data.core.db.dialect;

/**
 * HSQLDB(内置日志库). 名字不加引号: 小写名字建的表要能被不加引号的SQL访问
 */
public class HSQLDialect extends AbstractDialect {
    public HSQLDialect() {
    }

    protected String getIdentitySelectString() throws Exception {
        return "CALL IDENTITY()";
    }
}
