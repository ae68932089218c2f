/*
 * Binds FLOAT and REAL parameters: a Float goes straight to setFloat, while any other value, null
 * included, is passed with the column type to the inherited checkIsString. Reading uses the
 * inherited dealNull4BasicType.
 */
package com.fr.data.core.db.handler;

import com.fr.general.GeneralUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class FloatTypeHandler extends AbstractSQLTypeHandler {
    public void setValue(PreparedStatement ps, int index, Object value, int columnType) throws SQLException {

        if (value instanceof Float) {
            ps.setFloat(index, ((Float)value).floatValue());
        } else {
            checkIsString(ps, index, value, columnType);
        }
    }

    protected void parseString(PreparedStatement ps, int index, String value) throws Exception {
        // floatValue narrows the parsed number, so digits beyond float precision are lost when
        // bound.
        ps.setFloat(index, GeneralUtils.objectToNumber(value, false).floatValue());
    }

    public Object getValue(ResultSet resultSet, int columnIndex, int columnType) throws SQLException {
        return dealNull4BasicType(resultSet, columnIndex);
    }
}
