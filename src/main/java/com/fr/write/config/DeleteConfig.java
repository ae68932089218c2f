/*
 * Deletes the rows matching one submitted record. It builds a Where from the record's values with
 * the inherited generateWhere, then runs a Delete on the table in the connection's dialect. Batch
 * submission runs one statement per row, and the record map is left untouched.
 */
package com.fr.write.config;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dml.Delete;
import com.fr.data.core.db.dml.Where;
import com.fr.script.Calculator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Delete的配置类。
 */
public class DeleteConfig extends DMLConfig {
	
	/**
	 * Caches one prepared statement per connection, but createPreparedStatement here throws, so
	 * getPreparedStatement only works when a subclass overrides it.
	 */
	protected Map pstmtMap = new HashMap();
	
	public DeleteConfig() {
		
	}
	
	/**
	 * 提交
	 */
	public int dmlSubmit(Connection conn, Calculator calculator, Object[] obj, Map recordMap) throws SQLException {
		return simpleSubmit(conn, calculator, obj);
	}

	/**
	 * batchIndex and arraySize are ignored, and each row runs immediately.
	 */
	protected int dmlSubmitBatch(int batchIndex, int arraySize, Connection conn, Calculator calculator, Object[] obj, Map recordMap) throws SQLException {
		return dmlSubmit(conn, calculator, obj, recordMap);
	}
	
	
	
	public int simpleSubmit(Connection conn, Object[] obj) throws SQLException {
		return simpleSubmit(conn, null, obj);
	}
	
	public int simpleSubmit(Connection conn, Calculator calculator, Object[] obj) throws SQLException {
		Where where = generateWhere(conn, obj);
		// Returns -1 when nothing runs, either because no where clause could be built or because
		// no table is set.
		if (where == null || table == null) {
			return -1;
		}
		Dialect dialect = this.getDialect(conn);
		// The table is resolved with the calculator, which is null when called through
		// simpleSubmit(conn, obj).
		Delete delete = new Delete(getTable(calculator), dialect);
		delete.setWhere(where);
	
		return delete.execute(conn);
	}
	
	
	
	protected PreparedStatement getPreparedStatement(Connection conn) throws SQLException {
		PreparedStatement pstmt = (PreparedStatement) pstmtMap.get(conn);       		
		if(pstmt == null){        				
			pstmt = createPreparedStatement(conn);
			pstmtMap.put(conn, pstmt);     
		}
		
		return pstmt;

	}
	
	protected PreparedStatement createPreparedStatement(Connection conn)	throws SQLException {
		throw new UnsupportedOperationException();
	}
	/**
	 * 是否忽略更新
	 * @param cal
	 * @return
	 */
	protected boolean isIgnoreUpdate(Calculator cal) {
		
		// Delete never skips a record on this check.
		return false;
	}
}
