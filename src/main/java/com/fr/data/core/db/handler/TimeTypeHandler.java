/*
 * Binds and reads JDBC TIME values: the inherited time logic supplies epoch milliseconds, which
 * are wrapped as java.sql.Time, and reading returns the driver's Time.
 */
package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;

public class TimeTypeHandler extends AbstractTimeTypeHandler {
    protected void setPreparedStatementByTime(PreparedStatement ps, int index, long time) throws SQLException {
        ps.setTime(index, new Time(time));
    }

    public Object getValue(ResultSet resultSet, int columnIndex, int columnType) throws SQLException {
        return resultSet.getTime(columnIndex);
    }
}
