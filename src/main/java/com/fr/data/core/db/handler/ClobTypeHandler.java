/*
 * Binds large text as a string, or as a Clob when given one, and reads a Clob back as a String.
 */
package com.fr.data.core.db.handler;

import com.fr.general.GeneralUtils;

import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * CLOB / LONGVARCHAR: 按字符串写入, 读出为字符串
 */
public class ClobTypeHandler implements SQLTypeHandler {

    public void setValue(PreparedStatement ps, int index, Object value, int type) throws SQLException {
        if (value == null) {
            ps.setNull(index, type);
        } else if (value instanceof Clob) {
            ps.setClob(index, (Clob) value);
        } else {
            // Every non-null, non-Clob value is converted to text by GeneralUtils.objectToString.
            ps.setString(index, GeneralUtils.objectToString(value));
        }
    }

    public Object getValue(ResultSet resultSet, int index, int type) throws SQLException {
        Object value = resultSet.getObject(index);
        if (value instanceof Clob) {
            Clob clob = (Clob) value;
            // Copies the whole Clob from position 1, the first JDBC position.
            return clob.getSubString(1, (int) clob.length());
        }
        return value;
    }
}
