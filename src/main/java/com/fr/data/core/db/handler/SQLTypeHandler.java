/*
 * Sets out the contract for binding one parameter and reading one column; indexes are JDBC 1-based
 * positions and type is a java.sql.Types code.
 */
package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public interface SQLTypeHandler {

    void setValue(PreparedStatement ps, int index, Object value, int type) throws SQLException;

    Object getValue(ResultSet resultSet, int index, int type) throws SQLException;
}
