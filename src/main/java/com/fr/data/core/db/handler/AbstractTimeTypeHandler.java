/*
 * Binds date and time values through a single millisecond count. Dates are converted directly, and
 * strings are parsed by their shape. The subclass decides which JDBC setter receives the
 * milliseconds.
 */
package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * 日期时间类型: java.util.Date 或 "yyyy-MM-dd[ HH:mm:ss[.f]]" / "HH:mm:ss" 字符串按毫秒数写入
 */
public abstract class AbstractTimeTypeHandler extends AbstractSQLTypeHandler {

    public void setValue(PreparedStatement ps, int index, Object value, int type) throws SQLException {
        // The java.sql Date, Time and Timestamp subclasses also pass through here and are reduced
        // to milliseconds.
        if (value instanceof java.util.Date) {
            setPreparedStatementByTime(ps, index, ((java.util.Date) value).getTime());
        } else {
            checkIsString(ps, index, value, type);
        }
    }

    protected void parseString(PreparedStatement ps, int index, String value) throws Exception {
        long time;
        // The shape decides the parser: no '-' means a time of day, '-' without ':' means a date,
        // and both mean a full timestamp. Text that fails these formats throws
        // IllegalArgumentException, which checkIsString wraps.
        if (value.indexOf('-') < 0) {
            time = Time.valueOf(value).getTime();
        } else if (value.indexOf(':') < 0) {
            time = java.sql.Date.valueOf(value).getTime();
        } else {
            time = Timestamp.valueOf(value).getTime();
        }
        setPreparedStatementByTime(ps, index, time);
    }

    protected abstract void setPreparedStatementByTime(PreparedStatement ps, int index, long time) throws SQLException;
}
