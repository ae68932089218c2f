/*
 * Resolves a java.sql.Types code, given as an Integer, to its handler.
 */
package com.fr.data.core.db.handler;

public interface SQLTypeHandlerFactory {
    public SQLTypeHandler getTypeHandler(Integer sqlType);
}
