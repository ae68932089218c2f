/*
 * Binds and reads DATALINK columns as java.net.URL values.
 */
package com.fr.data.core.db.handler;

import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class URLTypeHandler extends AbstractSQLTypeHandler {

    public void setValue(PreparedStatement ps, int index, Object value, int columnType) throws SQLException {

        // A URL is bound directly; any other value, null included, is passed with the column type
        // to the inherited checkIsString.
        if (value instanceof URL) {
            URL url = (URL)value;
            ps.setURL(index, url);
        } else {
            checkIsString(ps, index, value, columnType);
        }
    }

    protected void parseString(PreparedStatement ps, int index, String value) throws Exception {
        // new URL throws MalformedURLException for text with no known protocol, such as "example",
        // and the exception propagates.
        ps.setURL(index, new URL(value));
    }

    public Object getValue(ResultSet resultSet, int columnIndex, int columnType) throws SQLException {
        return resultSet.getURL(columnIndex);
    }
}
