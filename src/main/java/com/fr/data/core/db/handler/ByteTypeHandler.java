/*
 * Binds TINYINT values and reads them as Integer where possible. Number inputs other than
 * BigDecimal are narrowed to short, and strings are parsed exactly.
 */
package com.fr.data.core.db.handler;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * TINYINT, 数字按short写入(有的数据库TINYINT为0~255)
 */
public class ByteTypeHandler extends AbstractSQLTypeHandler {

    public void setValue(PreparedStatement ps, int index, Object value, int type) throws SQLException {
        // BigDecimal is excluded, so it reaches setObject through checkIsString instead.
        if (value instanceof Number && !(value instanceof BigDecimal)) {
            // shortValue truncates and wraps without any error: Double 3.7 becomes 3, and Integer
            // 70000 becomes 4464.
            ps.setShort(index, ((Number) value).shortValue());
        } else {
            checkIsString(ps, index, value, type);
        }
    }

    protected void parseString(PreparedStatement ps, int index, String value) throws Exception {
        // The exact conversion rejects "3.7" and "40000" with ArithmeticException, which is
        // wrapped as SQLException; "300" binds as 300.
        ps.setShort(index, new BigDecimal(value).shortValueExact());
    }

    public Object getValue(ResultSet resultSet, int index, int type) throws SQLException {
        // NUMERIC-style results that fit in int come back as Integer.
        return getIntegerValue(resultSet, index);
    }
}
