/*
 * Binds DOUBLE parameters: a Double goes straight to setDouble, while any other value, null
 * included, is passed with the column type to the inherited checkIsString. Reading uses the
 * inherited dealNull4BasicType.
 */
package com.fr.data.core.db.handler;

import com.fr.general.GeneralUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DoubleTypeHandler extends AbstractSQLTypeHandler {
    public void setValue(PreparedStatement ps, int index, Object value, int columnType) throws SQLException {

        if (value instanceof Double) {
            ps.setDouble(index, ((Double)value).doubleValue());
        } else {
            checkIsString(ps, index, value, columnType);
        }
    }

    protected void parseString(PreparedStatement ps, int index, String value) throws Exception {
        // Parses through objectToNumber(value, false) and binds the double value; any exception
        // propagates to the caller.
        ps.setDouble(index, GeneralUtils.objectToNumber(value, false).doubleValue());
    }

    public Object getValue(ResultSet resultSet, int columnIndex, int columnType) throws SQLException {
        return dealNull4BasicType(resultSet, columnIndex);
    }
}
