/*
 * Binds and reads boolean values. Booleans are bound directly, numbers are tested against zero,
 * and strings are parsed. On read, a NULL column becomes null rather than false.
 */
package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * BIT / BOOLEAN: "true"/"false" 或数字字符串(非0为真), 数字按是否为0
 */
public class BooleanTypeHandler extends AbstractSQLTypeHandler {

    public void setValue(PreparedStatement ps, int index, Object value, int type) throws SQLException {
        if (value instanceof Boolean) {
            ps.setBoolean(index, ((Boolean) value).booleanValue());
        } else if (value instanceof Number) {
            // The comparison is on the double value, so 0.5 is true and 0 is false.
            ps.setBoolean(index, ((Number) value).doubleValue() != 0);
        } else {
            checkIsString(ps, index, value, type);
        }
    }

    protected void parseString(PreparedStatement ps, int index, String value) throws Exception {
        // The words "true" and "false" are checked first. Any other text must parse as a number:
        // "2" is true, "0" is false, and "yes" throws NumberFormatException, which checkIsString
        // wraps.
        boolean b = "true".equalsIgnoreCase(value) || !"false".equalsIgnoreCase(value) && Double.parseDouble(value) != 0;
        ps.setBoolean(index, b);
    }

    public Object getValue(ResultSet resultSet, int index, int type) throws SQLException {
        boolean b = resultSet.getBoolean(index);
        // Without the wasNull check, a NULL column would read as false.
        return resultSet.wasNull() ? null : Boolean.valueOf(b);
    }
}
