package com.fr.data.core.db.handler;

import java.sql.Array;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * ARRAY: 读出为元素数组
 */
public class ArrayTypeHandler implements SQLTypeHandler {

    /**
     * A non-Array value is bound through setObject, so the driver performs the conversion.
     */
    public void setValue(PreparedStatement ps, int index, Object value, int type) throws SQLException {
        if (value instanceof Array) {
            ps.setArray(index, (Array) value);
        } else {
            ps.setObject(index, value);
        }
    }

    public Object getValue(ResultSet resultSet, int index, int type) throws SQLException {
        Array array = resultSet.getArray(index);
        // A NULL column gives null; otherwise getArray returns the elements as a Java array.
        return array == null ? null : array.getArray();
    }
}
