/*
 * Runs SQL text, queries, inserts and other DML through a connection factory, opening a new JDBC
 * connection for each call and closing it in finally. The dialect is detected from the connection
 * of the first dialect-aware call and then cached for this template.
 */
package com.fr.record;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.DML;
import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Select;
import com.fr.data.dao.JdbcOperator;
import com.fr.data.dao.ResultSetExtractor;
import com.fr.data.impl.Connection;

import java.io.Serializable;

/**
 * 说明: 封装JDBC
 */
public class JdbcTemplate {

	private Connection databaseConnection;
	private Dialect dialect = null;

	public JdbcTemplate(Connection dbc) {
		this.databaseConnection = dbc;
	}

	/**
	 * Only the first call generates the dialect; later calls reuse it even when they use a
	 * different connection.
	 */
	private Dialect getDialect(java.sql.Connection c) {
		if (this.dialect == null) {
			synchronized (this) {
				this.dialect = DialectFactory.generateDialect(c);
			}

		}

		return this.dialect;
	}

	public void execute(String sql) throws Exception {
		java.sql.Connection c = databaseConnection.createConnection();

		try {
			JdbcOperator.execute(c, sql);
		} finally {
			DBUtils.closeConnection(c);
		}
	}

	public Object query(String sql, ResultSetExtractor callback)
			throws Exception {
		java.sql.Connection c = databaseConnection.createConnection();

		try {
			return JdbcOperator.query(c, sql, callback);
		} finally {
			DBUtils.closeConnection(c);
		}
	}

	public Object executeQuery(Select sel, ResultSetExtractor callback)
			throws Exception {
		java.sql.Connection c = databaseConnection.createConnection();

		try {
			return JdbcOperator.executeQuery(c, getDialect(c), sel, callback);
		} finally {
			DBUtils.closeConnection(c);
		}
	}

	public Serializable execute(Insert insert, boolean haveAutoIncrement)
			throws Exception {
		java.sql.Connection c = databaseConnection.createConnection();

		try {
			Dialect dia = getDialect(c);

			// Auto-commit is turned off so the insert is committed as one transaction, then set
			// back to the value read here before returning.
			boolean isAutoCommit = c.getAutoCommit();
			dia.setAutoCommit(c, false);

			Serializable ret = JdbcOperator.execute(c, dia, insert,
					haveAutoIncrement);

			c.commit();
			dia.setAutoCommit(c, isAutoCommit);

			return ret;
		} catch (Exception e) {
			// On failure a rollback is attempted and any rollback error is ignored, so the caller
			// gets the original exception.
			if (c != null)
				try {
					c.rollback();
				} catch (Exception ee) {
				}

			throw e;
		} finally {
			DBUtils.closeConnection(c);
		}
	}

	public void execute(DML dml) throws Exception {
		java.sql.Connection c = databaseConnection.createConnection();

		try {
			Dialect dia = getDialect(c);
			// No explicit commit or rollback is done here, unlike the Insert overload.
			JdbcOperator.execute(c, dia, dml);
		} finally {
			DBUtils.closeConnection(c);
		}
	}
}
