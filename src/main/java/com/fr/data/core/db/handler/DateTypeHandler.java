/*
 * Binds and reads JDBC DATE values: the inherited time logic supplies epoch milliseconds, which
 * are wrapped as java.sql.Date, and reading returns the driver's Date.
 */
package com.fr.data.core.db.handler;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DateTypeHandler extends AbstractTimeTypeHandler {

    protected void setPreparedStatementByTime(PreparedStatement ps, int index, long time) throws SQLException {
        ps.setDate(index, new Date(time));
    }

    public Object getValue(ResultSet resultSet, int columnIndex, int columnType) throws SQLException {
        return resultSet.getDate(columnIndex);
    }
}
