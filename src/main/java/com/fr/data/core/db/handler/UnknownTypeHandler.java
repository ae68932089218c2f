/*
 * Acts as the last-resort handler for type codes no factory maps.
 */
package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class UnknownTypeHandler implements SQLTypeHandler {

    /**
     * Binds with setObject and ignores the column type, leaving the conversion to the driver.
     */
    public void setValue(PreparedStatement ps, int index, Object value, int columnType) throws SQLException {
        ps.setObject(index, value);
    }

    /**
     * Looks up getEnclosingClass on Class by reflection and calls it on clazz; any failure in
     * lookup or call is rethrown as NoSuchMethodException carrying the original message.
     */
    private static Class getBaseClass(Class clazz) throws NoSuchMethodException {
        String methodName = "getEnclosingClass";
        try {
            return (Class)clazz.getClass().getMethod(methodName, (Class[]) null).invoke(clazz, (Object[]) null);
        } catch (Exception e) {
            throw new NoSuchMethodException(e.getMessage());
        }
    }

    public Object getValue(ResultSet resultSet, int columnIndex, int columnType) throws SQLException {
        // Tries getObject first; when that yields null, the same column is read again with
        // getString, and that result is returned as is, null included.
        Object o = resultSet.getObject(columnIndex);
        return o == null
                ? resultSet.getString(columnIndex)
                : o;
    }
}
