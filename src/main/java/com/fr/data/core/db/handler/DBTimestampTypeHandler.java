/*
 * Binds and reads TIMESTAMP columns, passing Timestamp values straight to the driver and routing
 * everything else through the millisecond path of AbstractTimeTypeHandler.
 */
package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class DBTimestampTypeHandler extends AbstractTimeTypeHandler {

    public void setValue(PreparedStatement ps, int index, Object value, int type) throws SQLException {
        if (value instanceof Timestamp) {
            // A direct bind keeps the Timestamp's nanoseconds, which the millisecond route would
            // cut to whole milliseconds.
            ps.setTimestamp(index, (Timestamp) value);
        } else {
            super.setValue(ps, index, value, type);
        }
    }

    protected void setPreparedStatementByTime(PreparedStatement ps, int index, long time) throws SQLException {
        ps.setTimestamp(index, new Timestamp(time));
    }

    public Object getValue(ResultSet resultSet, int columnIndex, int type) throws SQLException {
        return resultSet.getTimestamp(columnIndex);
    }
}
