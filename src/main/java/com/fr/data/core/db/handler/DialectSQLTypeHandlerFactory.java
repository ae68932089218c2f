/*
 * Holds per-dialect overrides: its own map is checked first, and a code without an entry goes to
 * the shared default factory, which ends in the unknown-type handler.
 */
package com.fr.data.core.db.handler;

import java.util.HashMap;
import java.util.Map;

public class DialectSQLTypeHandlerFactory implements SQLTypeHandlerFactory {
    private Map handlerMap = new HashMap();
    
    public SQLTypeHandler getTypeHandler(Integer sqlType) {
        if (handlerMap.get(sqlType) == null) {
            return DefaultSQLTypeHandlerFactory.getInstance().getTypeHandler(sqlType);
        }
        return (SQLTypeHandler)handlerMap.get(sqlType);
    }
    
    public void register(int sqlType, SQLTypeHandler sqlTypeHandler) {
        handlerMap.put(new Integer(sqlType), sqlTypeHandler);
    }
}
