/*
 * Binds BIGINT parameters: a Long goes straight to setLong, while any other value, null included,
 * is passed with the column type to the inherited checkIsString. Reading uses the inherited
 * dealNull4BasicType.
 */
package com.fr.data.core.db.handler;

import com.fr.general.GeneralUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class LongTypeHandler extends AbstractSQLTypeHandler {
    protected void parseString(PreparedStatement ps, int index, String value) throws Exception {
        // Parses through objectToNumber(value, false), then longValue narrows the result to a long
        // before binding; exceptions propagate.
        ps.setLong(index, GeneralUtils.objectToNumber(value, false).longValue());
    }

    public void setValue(PreparedStatement ps, int index, Object value, int columnType) throws SQLException {

        if (value instanceof Long) {
            ps.setLong(index, ((Long)value).longValue());
        } else {
            checkIsString(ps, index, value, columnType);
        }
    }

    public Object getValue(ResultSet resultSet, int columnIndex, int columnType) throws SQLException {
        return dealNull4BasicType(resultSet, columnIndex);
    }
}
