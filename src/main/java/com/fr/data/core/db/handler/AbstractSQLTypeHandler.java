/*
 * Shared logic for type handlers that extend it. Values of an unsupported type pass through
 * checkIsString, which binds null or blank as SQL NULL, sends strings to the subclass's
 * parseString, and leaves anything else to the driver. On the read side, it supplies null-aware
 * reading and narrowing to Integer.
 */
package com.fr.data.core.db.handler;

import com.fr.stable.StringUtils;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 类型处理器的公共部分: 字符串值由子类解析, 空值写成SQL NULL
 */
public abstract class AbstractSQLTypeHandler implements SQLTypeHandler {

    /**
     * 值不是该处理器直接支持的类型时: null或空串写NULL, 字符串交给parseString, 其他值由驱动转换
     */
    protected void checkIsString(PreparedStatement ps, int index, Object value, int type) throws SQLException {
        // A whitespace-only string counts as blank and is bound as NULL of the given type.
        if (value == null || value instanceof String && StringUtils.isBlank((String) value)) {
            ps.setNull(index, type);
        } else if (value instanceof String) {
            try {
                // Surrounding whitespace is removed before parsing.
                parseString(ps, index, ((String) value).trim());
            } catch (SQLException e) {
                // A SQLException is rethrown unchanged; any other parse failure is wrapped with
                // the value and the numeric type code.
                throw e;
            } catch (Exception e) {
                throw new SQLException("Can not convert \"" + value + "\" to SQL type " + type + ": " + e.getMessage(), e);
            }
        } else {
            // Non-string values of other types rely on the driver's setObject conversion.
            ps.setObject(index, value);
        }
    }

    /**
     * Must bind the parsed value at index and may throw on input it cannot parse.
     */
    protected abstract void parseString(PreparedStatement ps, int index, String value) throws Exception;

    /**
     * 基本类型的列: SQL NULL 取为null而不是0
     */
    protected Object dealNull4BasicType(ResultSet rs, int index) throws SQLException {
        Object value = rs.getObject(index);
        // wasNull is checked right after getObject, so a NULL column yields null rather than a
        // driver default.
        return rs.wasNull() ? null : value;
    }

    /**
     * 整数列: 没有小数部分且在int范围内的BigDecimal(如NUMERIC列)取为Integer, 否则原样返回
     */
    protected Object getIntegerValue(ResultSet rs, int index) throws SQLException {
        Object value = dealNull4BasicType(rs, index);
        if (value instanceof BigDecimal) {
            try {
                // Examples: 12.00 becomes Integer 12; 12.5 has a fractional part, and 3000000000
                // exceeds int range, so both stay BigDecimal.
                return new Integer(((BigDecimal) value).intValueExact());
            } catch (ArithmeticException e) {
                return value;
            }
        }
        return value;
    }
}
