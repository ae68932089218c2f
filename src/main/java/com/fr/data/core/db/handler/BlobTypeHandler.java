/*
 * Binds binary values according to their Java form. On read, it turns a Blob into a byte array and
 * returns other values as the driver gives them.
 */
package com.fr.data.core.db.handler;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * BLOB / BINARY / VARBINARY / LONGVARBINARY: 读出为byte[]
 */
public class BlobTypeHandler implements SQLTypeHandler {

    public void setValue(PreparedStatement ps, int index, Object value, int type) throws SQLException {
        if (value == null) {
            // NULL is bound with the caller's SQL type, not a fixed binary type.
            ps.setNull(index, type);
        } else if (value instanceof byte[]) {
            ps.setBytes(index, (byte[]) value);
        } else if (value instanceof Blob) {
            ps.setBlob(index, (Blob) value);
        } else if (value instanceof InputStream) {
            // The stream is passed without a length, so the driver reads it to its end.
            ps.setBinaryStream(index, (InputStream) value);
        } else {
            ps.setObject(index, value);
        }
    }

    public Object getValue(ResultSet resultSet, int index, int type) throws SQLException {
        Object value = resultSet.getObject(index);
        if (value instanceof Blob) {
            Blob blob = (Blob) value;
            // Blob positions start at 1, so this copies the whole content into one array.
            return blob.getBytes(1, (int) blob.length());
        }
        // Drivers that already return byte[] or another form have that value passed back
        // unchanged.
        return value;
    }
}
