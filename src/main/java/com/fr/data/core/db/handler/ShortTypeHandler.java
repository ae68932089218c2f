/*
 * Binds SMALLINT parameters: a Short goes straight to setShort, while any other value, null
 * included, is passed to the inherited checkIsString. Reading uses getIntegerValue, not
 * dealNull4BasicType.
 */
package com.fr.data.core.db.handler;

import com.fr.general.GeneralUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ShortTypeHandler extends AbstractSQLTypeHandler {
    public void setValue(PreparedStatement ps, int index, Object value, int columnType) throws SQLException {

        if (value instanceof Short) {
            ps.setShort(index, ((Short)value).shortValue());
        } else {
            checkIsString(ps, index, value, columnType);
        }
    }

    protected void parseString(PreparedStatement ps, int index, String value) throws Exception {
        // shortValue narrows the parsed number, so a value outside the short range wraps instead
        // of failing.
        ps.setShort(index, GeneralUtils.objectToNumber(value, false).shortValue());
    }

    public Object getValue(ResultSet resultSet, int columnIndex, int columnType) throws SQLException {
        return getIntegerValue(resultSet, columnIndex);
    }

}
