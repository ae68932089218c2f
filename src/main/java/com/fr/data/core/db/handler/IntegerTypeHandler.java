/*
 * Binds INTEGER and NUMERIC parameters: an Integer goes to setInt, while any other value, null
 * included, is passed to the inherited checkIsString. Reading uses the inherited getIntegerValue.
 */
package com.fr.data.core.db.handler;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class IntegerTypeHandler extends AbstractSQLTypeHandler {
    public void setValue(PreparedStatement ps, int index, Object value, int columnType) throws SQLException {

        if (value instanceof Integer) {
            ps.setInt(index, ((Integer)value).intValue());
        } else {
            checkIsString(ps, index, value, columnType);
        }
    }

    protected void parseString(PreparedStatement ps, int index, String value) throws Exception {
        // Text is bound as a BigDecimal, so "12.5" keeps its fraction and digits beyond int range
        // are not narrowed; non-numeric text such as "abc" makes the constructor throw
        // NumberFormatException.
        ps.setBigDecimal(index, new BigDecimal(value));
    }

    public Object getValue(ResultSet resultSet, int columnIndex, int columnType) throws SQLException {
        return getIntegerValue(resultSet, columnIndex);
    }
}
