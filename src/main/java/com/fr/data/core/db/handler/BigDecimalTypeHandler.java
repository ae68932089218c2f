/*
 * Binds and reads DECIMAL-style values as BigDecimal. BigDecimal inputs are bound directly,
 * strings are parsed, and other values go to the driver.
 */
package com.fr.data.core.db.handler;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class BigDecimalTypeHandler extends AbstractSQLTypeHandler {

    public void setValue(PreparedStatement ps, int index, Object value, int type) throws SQLException {
        if (value instanceof BigDecimal) {
            ps.setBigDecimal(index, (BigDecimal) value);
        } else {
            checkIsString(ps, index, value, type);
        }
    }

    protected void parseString(PreparedStatement ps, int index, String value) throws Exception {
        // Parsing keeps the written scale; for example, " 1.50 " is trimmed to "1.50" and bound
        // with scale 2.
        ps.setBigDecimal(index, new BigDecimal(value));
    }

    public Object getValue(ResultSet resultSet, int index, int type) throws SQLException {
        return resultSet.getBigDecimal(index);
    }
}
