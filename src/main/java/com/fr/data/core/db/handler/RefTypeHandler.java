/*
 * Handles REF columns, reading them with getRef.
 */
package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.SQLException;

public class RefTypeHandler implements SQLTypeHandler {
    public Object getValue(ResultSet resultSet, int columnIndex, int type) throws SQLException {
        return resultSet.getRef(columnIndex);
    }

    /**
     * A Ref is bound with setRef, null is bound as SQL NULL of the given column type, and anything
     * else goes to setObject.
     */
    public void setValue(PreparedStatement ps, int index, Object value, int columnType) throws SQLException {
        if (value instanceof Ref) {
            Ref ref = (Ref)value;
            ps.setRef(index, ref);
        } else if (value == null) {
            ps.setNull(index, columnType);
        } else {
            ps.setObject(index, value);
        }
    }
}
