/*
 * Passes values through untouched: binding uses setObject and reading getObject, so the driver
 * alone decides the conversion and the type code is ignored.
 */
package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ObjectTypeHandler implements SQLTypeHandler {
    public void setValue(PreparedStatement ps, int index, Object value, int type) throws SQLException {
        ps.setObject(index, value);
    }

    public Object getValue(ResultSet resultSet, int index, int columnType) throws SQLException {
        return resultSet.getObject(index);
    }
}
