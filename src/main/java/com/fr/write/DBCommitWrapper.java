/*
 * Runs the DML config of a DBManipulation against a database and, on request, keeps the DBFeedback
 * that execution returns. Each static entry point builds a fresh wrapper, so the feedback field is
 * never shared between calls. Without a caller connection, one is opened by the evaluated database
 * name, registered with the Calculator, committed and always closed. Execution itself turns
 * auto-commit off, pushes a charset namespace when the connection's two charsets differ, and rolls
 * back and rethrows as WriteException on failure.
 */
package com.fr.write;

import com.fr.data.DBFeedback;
import com.fr.data.core.db.DBUtils;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.Inter;
import com.fr.script.Calculator;
import com.fr.script.CharSetNameSpace;
import com.fr.stable.StringUtils;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Wrap a DML config(not table data config) to commit data.
 */
public class DBCommitWrapper {

	/**
	 * Set only when commit runs with isFeedback true; otherwise it stays null, which is also what
	 * a null dbMani or config yields.
	 */
	private DBFeedback feedback;

	public static void commit2db(Calculator calculator, DBManipulation dbMani) throws WriteException {
		new DBCommitWrapper().commit(calculator, false, dbMani);
	}

	/**
	 * The caller owns this connection: this path neither commits nor closes it, and leaves
	 * auto-commit switched off.
	 */
	public static void commit2db(Calculator calculator, DBManipulation dbMani, Connection conn)
			throws WriteException {
		new DBCommitWrapper().commit(calculator, false, dbMani, conn);
	}

	public static DBFeedback commit2dbAndFeedback(Calculator calculator, DBManipulation dbMani)
			throws WriteException {
		DBCommitWrapper wrapper = new DBCommitWrapper();
		wrapper.commit(calculator, true, dbMani);
		return wrapper.feedback;
	}

	public static DBFeedback commit2dbAndFeedback(Calculator calculator, DBManipulation dbMani, Connection conn)
			throws WriteException {
		DBCommitWrapper wrapper = new DBCommitWrapper();
		wrapper.commit(calculator, true, dbMani, conn);
		return wrapper.feedback;
	}

	private void commit(Calculator calculator, boolean isFeedback, DBManipulation dbMani)
			throws WriteException {
		if (dbMani == null || dbMani.getDmlConfig() == null) {
			return;
		}
		String dbName = dbMani.getDBName(calculator);

		NameDatabaseConnection dlt = new NameDatabaseConnection(dbName);
		Connection conn = null;
		try {
			conn = dlt.createConnection();
			// Registered under the same name so formulas evaluated during execution can reach it;
			// the finally block removes it again.
			calculator.putConnection(dbName, conn);
			commit(calculator, isFeedback, dbMani, conn);
			// The inner call normally disables auto-commit, so this usually commits; the check
			// covers a driver that refused the switch.
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} catch (Exception e) {
			// Any failure, including a WriteException from execution, is rewrapped with the
			// connection message.
			throw new WriteException(Inter.getLocText("Utils-Can_not_create_connection") + ":" + dbName
					+ "\n" + e.getMessage(), e);
		} finally {
			DBUtils.closeConnection(conn);
			calculator.removeConnection(dbName);
		}
	}

	private void commit(Calculator calculator, boolean isFeedback, DBManipulation dbMani, Connection conn)
			throws WriteException {
		try {
			// A refusal here is ignored and execution runs in the driver's current mode.
			conn.setAutoCommit(false);
		} catch (SQLException e) {
		}

		CharSetNameSpace ns = transformCharset(dbMani, calculator);

		try {
			if (isFeedback) {
				this.feedback = dbMani.getDmlConfig().executeAndFeedback(conn, calculator);
			} else {
				dbMani.getDmlConfig().execute(conn, calculator);
			}
		} catch (Exception e) {
			FRLogger.getLogger().error(e.getMessage(), e);
			// Undo partial changes before rethrowing, since the caller will not commit.
			DBUtils.rollback(conn);
			throw new WriteException(e.getMessage(), e);
		} finally {
			// Pop the pushed namespace on success and failure alike so it cannot leak into later
			// evaluations.
			if (ns != null) {
				calculator.removeNameSpace(ns);
			}
		}
	}

	private CharSetNameSpace transformCharset(DBManipulation dbMani, Calculator calculator) throws WriteException {
		String dbName = dbMani.getDBName(calculator);

		NameDatabaseConnection dlt = new NameDatabaseConnection(dbName);
		// only convert when both charsets are set and differ
		boolean changeLocaleByCharset = StringUtils.isNotBlank(dlt.getNewCharsetName()) &&
								 StringUtils.isNotBlank(dlt.getOriginalCharsetName()) &&
								 !ComparatorUtils.equals(dlt.getNewCharsetName(), dlt.getOriginalCharsetName());

		CharSetNameSpace ns = null;
		if (changeLocaleByCharset) {
			ns = new CharSetNameSpace(dlt.getNewCharsetName(), dlt.getOriginalCharsetName());
			calculator.pushNameSpace(ns);
		}

		return ns;
	}
}
