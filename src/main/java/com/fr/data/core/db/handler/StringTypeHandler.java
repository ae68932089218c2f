/*
 * Binds every value as text and reads every column with getString, so the column type argument is
 * ignored both ways.
 */
package com.fr.data.core.db.handler;

import com.fr.general.GeneralUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class StringTypeHandler implements SQLTypeHandler {
    public void setValue(PreparedStatement ps, int index, Object value, int columnType) throws SQLException {
        // objectToString decides how non-string values, null included, turn into the bound text.
        ps.setString(index, GeneralUtils.objectToString(value));
    }

    public Object getValue(ResultSet resultSet, int columnIndex, int columnType) throws SQLException {
        return resultSet.getString(columnIndex);
    }
}
