/*
 * Inserts one submitted record per call with a parameterised INSERT built from the column configs.
 * Columns are left out when their value is an empty formula or when they are listed in the
 * insertIgnoreColumn properties. Prepared statements are cached per connection. Batch mode queues
 * rows on the cached statement and flushes them every BATCH_SIZE rows or at the last row, and
 * closeStatement flushes any rows still queued. After an insert, the dialect decides whether to
 * look up the auto-increment value and copy the inserted row into the record map.
 */
package com.fr.write.config;

import com.fr.cache.list.IntList;
import com.fr.data.core.DataCoreUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dml.Select;
import com.fr.data.core.db.dml.Where;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogLevel;
import com.fr.general.FRLogger;
import com.fr.general.PropertiesUtils;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.FormulaProvider;
import com.fr.stable.StableUtils;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class InsertConfig extends DMLConfig {
	/**
	 * Flush threshold: with 1200 rows, executeBatch runs at indexes 499, 999 and 1199.
	 */
	protected static final int BATCH_SIZE = 500;

	/**
	 * The SQL is fixed when a connection's statement is first created and is reused for every
	 * later row on that connection.
	 */
	protected Map pstmtMap = new HashMap();
	// 自上次executeBatch后加过行的语句
	private Set batchedSet = new HashSet();
	public InsertConfig(){
		
	}
	
	/**
	 * value is the row count from executeUpdate, or -1 when no column is insertable. The dialect
	 * uses it to decide whether the identity lookup can run.
	 */
	public int  dmlSubmit(Connection conn, Calculator calculator, Object[] obj, Map recordMap) throws SQLException {
		int value = insert(conn, calculator, obj);
		Dialect dialect = this.getDialect(conn);
		if(dialect.isSupportQueryWhileInsert(value)){
			//查询自增长列对应的刚插入的记录
			this.putSelfInCreaseColumn2Map(this, recordMap, conn);
		}
		return value;
	}
	
	
    /**
     * insertBatch returns 0 while a row is only queued, and the dialect receives that number too,
     * so any lookup depends on its answer for 0.
     */
    protected int dmlSubmitBatch(int batchIndex, int arraySize, Connection conn, Calculator calculator, Object[] obj, Map recordMap) throws SQLException {
    	int value = insertBatch(batchIndex, arraySize, conn, calculator, obj);
    	Dialect dialect = this.getDialect(conn);
		if(dialect.isSupportQueryWhileInsert(value)){
			//查询自增长列对应的刚插入的记录
			this.putSelfInCreaseColumn2Map(this, recordMap, conn);
		}
    	return value;
	}

    
    
	/**
	 * Runs without a calculator or a record map, so no inserted row is looked up.
	 */
	public void simpleSubmit(Connection conn, Object[] obj) throws SQLException {
		insert(conn, null, obj);
	}
	

	/**
	 * Finds the key column and its JDBC type, queries the identity value, then loads the whole row
	 * into recordMap and overwrites entries with the same names.
	 */
	private void putSelfInCreaseColumn2Map(DMLConfig config, Map recordMap, Connection conn) {
		if(recordMap == null){
			return;
		}
		Object selfIncreaseKeyV = null;
		String key = this.findSelfIncreaseKey(config);
		if(key == null){
			return;
		}
		// keyType stays 0 when the key from properties is not one of the configured columns.
		int keyType = 0;
		int cnt = getColumnConfigCount();
		for(int i = 0; i < cnt; i++){
			if(ComparatorUtils.equals(getColumnName(i), key)){
				keyType = getColumnType(getColumnName(i), conn);
				break;
			}
		}
		
		selfIncreaseKeyV = findRecordInsertedBySelfIncreaseKey(key, keyType, this.getDialect(conn), conn);
			
		// The value is null when the identity query failed or found nothing, and the map is then
		// left unchanged.
		if(selfIncreaseKeyV != null){
			recordMap.putAll(findRecordByKeyAndValue(key, selfIncreaseKeyV, conn, this.getDialect(conn)));
		}
		return;
	}

	/**
	 * @param config 
	 * @return
	 */
	private String findSelfIncreaseKey(DMLConfig config) {
		Object selfIncreaseKeyV = null;
		String key = this.findSelfIncreaseKeyByConfig();
		if(key == null){
			key = this.findSelfIncreaseKeyByDefault(config);
		}
		return key;
	}
	/**
	 * 首先选用配置文件里指定的，根据配置文件"table_name".increaseKey，取得保持选择的key字段名称
	 * @return
	 */
	private String findSelfIncreaseKeyByConfig() {
		// Loads the sequence properties before reading, so the table ORDERS reads
		// ORDERS.increaseKey.
		PropertiesUtils.initSequenceProperties();
	    return PropertiesUtils.getSequenceProperties().getProperty(table.getName() + ".increaseKey");
	}
	
	/**
	 * 假设配置文件未指定，则默认指定key字段作为自增长字段，由于一般设计，全部都是主键
	 * 因此只有一个配置，所以选中的是第一个key字段。
	 * 有可能配置不当，获取的错误字段，有待观察。
	 * @param config
	 * @return
	 */
	private String findSelfIncreaseKeyByDefault(DMLConfig config) {
		// Takes the first column flagged as a key, in config order. It returns null when there is
		// none, which makes putSelfInCreaseColumn2Map stop.
		int cnt = config.getColumnConfigCount();
		for(int i = 0; i < cnt; i++){
			ColumnConfig cfg = config.getColumnConfig(i);
			if(cfg.isKey()){
				return cfg.getColumnName();
			}
		}
		return null;
	}

	/**
	 * 根据增长列的key，以及value，选中该记录，并将它保持哈希表内，以便后续可能的替换。
	 * @param key
	 * @param keyValue
	 * @param conn
	 * @param dialect 
	 * @return
	 */
	
	private Map findRecordByKeyAndValue(String key, Object keyValue, Connection conn, Dialect dialect) {
		// Selects the rows where key equals keyValue and copies only the first row, column by
		// column. It returns an empty map when there are no columns or no row, or when the query
		// fails, in which case the error is only logged.
		Map map = new HashMap();
		
		String sql = DataCoreUtils.createSelectSQL(this.getTable(), null, dialect);
		//此处需判断下要查询的数据库列是否已在连接中
		String[] select = DBUtils.checkInColumnNames(conn, sql);
		if (select.length == 0){
			return map;
		}
		
		Where where = new Where();
		where.addColumn(key, keyValue);
		Select selectPstmt = new Select(this.getTable(), where, dialect);
		
		ResultSet rs = null;
		PreparedStatement stmt = null;
		
		try {
			stmt = selectPstmt.createPreparedStatement(conn);
			rs = stmt.executeQuery();
			if(rs.next()){
				for(int i = 0; i < select.length; i++){
					map.put(select[i], rs.getObject(select[i]));
				}
			}
		} catch (SQLException e) {
			FRLogger.getLogger().error(e.getMessage(), e);
		} finally {
			DBUtils.closeResultSet(rs);
			DBUtils.closeStatement(stmt);
		}
		return map;
	}
	
	/**
	 * 查询刚插入记录的自增长列的值
	 * @param key 	增长列的列名
	 * @param keyType  增长列对应的数据类型，为jdbc类型
	 * @param dialect 
	 * @param conn
	 * @return
	 */
	private Object findRecordInsertedBySelfIncreaseKey(String key, int keyType, Dialect dialect, Connection conn) {
		// Runs the dialect's identity query for the table and reads column 1 of the first row. Any
		// failure, including an empty result where getObject throws, is logged and yields null.
		// Closing the statement also closes its ResultSet, as JDBC requires.
		Object value = null;		
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(dialect.getIdentitySelectString(dialect.table2SQL(this.getTable()), key, keyType));
			ResultSet rs = pstmt.executeQuery();
			rs.next();
			value = rs.getObject(1);
		} catch (Exception e) {
			FRLogger.getLogger().error(e.getMessage(), e);
		}finally{
			DBUtils.closeStatement(pstmt);
		}	
		return value;
	}
	
	/**
	 * Flushes rows added since the last executeBatch. Whether or not the flush throws, it then
	 * closes and forgets the statement, so the next use of this connection prepares a new one.
	 */
	protected void closeStatement(Connection conn) throws SQLException{
		PreparedStatement pstmt = (PreparedStatement) pstmtMap.get(conn);
		if(pstmt != null){
			try {
				if(batchedSet.remove(pstmt)){
					pstmt.executeBatch();
				}
			} finally {
				pstmt.close();
				pstmtMap.remove(conn);
			}
		}
	}
	
	/**
	 * When no column is insertable, a null is stored, and the next call finds null and tries to
	 * build the statement again.
	 */
	private PreparedStatement getInsertedPreparedStatement(Connection conn)
			throws SQLException {
		PreparedStatement pstmt = (PreparedStatement) pstmtMap
				.get(conn);
		if (pstmt == null) {
			pstmt = createInsertedPreparedStatement(conn);
			pstmtMap.put(conn, pstmt);
		}

		return pstmt;
	}

	/**
	 * Builds INSERT INTO table (A,C) VALUES (?,?) from columns A, B and C when B is ignored.
	 * Column names pass through dialect.column2SQL, and null is returned when every column is
	 * ignored.
	 */
	public PreparedStatement createInsertedPreparedStatement(Connection conn) throws SQLException {
		List keyList = new ArrayList();
		List valueList = new ArrayList();
		IntList validIndexList = new IntList();
		Dialect dialect  = this.getDialect(conn);
		int columnConfigCount = this.getColumnConfigCount();
		for(int i = 0; i < columnConfigCount; i++){
			if(this.isIgnoreColumn(i)) {
				continue;
			}
			keyList.add(dialect.column2SQL(this.getColumnConfig(i).getColumnName()));
			valueList.add("?");
			validIndexList.add(i);
		}
		if (valueList.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("INSERT").append(" INTO ");
		sb.append(this.getTable().toStatementSQLString(dialect)).append(" (");
		sb.append(StableUtils.join(keyList, ",")).append(")");
		sb.append(" VALUES (");
		sb.append(StableUtils.join(valueList, ",")).append(")");

		String sql = sb.toString();
		// The SQL is logged at info level, but only when debug logging is enabled.
		if(FRLogger.getLogger().isLoggable(FRLogLevel.DEBUG)) {
			FRLogger.getLogger().info(sql);
		}
		return conn.prepareStatement(sql.toString());
	}
	
	/**
	 * 公式为空的列不参与插入
	 * @param i
	 * @return
	 */
	private boolean isIgnoreByEmptyFormula(int i) {
		if(this.isEmptyFormula(this.getColumnConfig(i).getColumnValue())){
			return true;
		}
		
		return false;
	}

	/**
	 * Both statement creation and parameter filling use this check, which keeps the placeholders
	 * and the bound values aligned.
	 */
	private boolean isIgnoreColumn(int i) {
		if(this.isIgnoreByEmptyFormula(i)){
			return true;
		}
		if(this.isIgnoreInConfig(this.getColumnName(i))){
			return true;
		}
		return false;
	}
	
	/**
	 * 配置文件中按列忽略的列
	 * @param columnName
	 * @return
	 */
	private boolean isIgnoreInConfig(String columnName){
		// A null column name is never ignored.
		if(columnName == null){
			return false;
		}
		Properties properties = PropertiesUtils.getProperties("insertIgnoreColumn");
		String ignoreColumns = null;
		try{
			// Properties files load as ISO8859-1. The table name's bytes are therefore reread as
			// ISO8859-1 to match the key, and the value found is decoded back with the platform
			// charset.
			if((ignoreColumns = properties.getProperty(new String(table.getName().getBytes(), "ISO8859-1") + ".ignoreColumns")) != null){
				ignoreColumns = new String(ignoreColumns.getBytes("ISO8859-1"));	
			}
		}catch(UnsupportedEncodingException e){
			return false;
		}
		
		if(ignoreColumns == null){
			return false;
		}
		// Entries are trimmed and compared case-insensitively, so " ID " in the list ignores the
		// column id.
		String[] ignoreColumnArray = ignoreColumns.split(",");
		for(int i = 0; i < ignoreColumnArray.length; i++){
			if(ComparatorUtils.equals(columnName.compareToIgnoreCase(ignoreColumnArray[i].trim()), 0)){
				return true;
			}
		}
		
		return false;
	}
	
	
	/**
	 * Only a formula with no pure content is ignored; every other value, null included, is
	 * inserted.
	 */
	private boolean isEmptyFormula(Object value) {
		if(!(value instanceof FormulaProvider)){
			return false;
		}
		return ComparatorUtils.equals("", ((FormulaProvider)value).getPureContent());
	}

 	private void fillInsertedPreparedStatement(PreparedStatement pstmt,
			Connection conn, Calculator calculator, Object[] values) throws SQLException {
		
		
		// i walks every config while index counts only bound parameters, and values[i] binds to
		// placeholder index+1. With column 1 ignored, values[2] binds to parameter 2, so values
		// must be indexed by column config.
		for (int i = 0 , index = 0; i < this.getColumnConfigCount(); i++) {
			if(this.isIgnoreColumn(i)) {
				continue;
			}
			DBUtils.applyColumnTypeValue(this.getDialect(conn), conn,
					this.getTable(calculator), this.getColumnName(i), pstmt, index + 1, this.getColumnType(this.getColumnName(i), conn), values[i]);
			index ++;
		}
	
	}


	private int insert(Connection conn, Calculator calculator, Object[] values) throws SQLException {
		PreparedStatement pstmt = getStatement(conn, calculator, values);
		// When no column is insertable, the fill step never touches the statement, so this returns
		// -1.
		if (pstmt == null) {
			return -1;
		}
		try {
			return pstmt.executeUpdate();
		} catch (Exception e) {
			pstmt.close();
			pstmtMap.remove(conn);
			throw e;
		}
	}
	
	/**
	 * 攒够BATCH_SIZE条或到最后一条时才执行批量插入
	 * @param i
	 * @param arraySize
	 * @param conn
	 * @param calculator
	 * @param values
	 * @return
	 * @throws SQLException 
	 */
	private int insertBatch(int i, int arraySize, Connection conn, Calculator calculator,
			Object[] values) throws SQLException {
		PreparedStatement pstmt = getStatement(conn, calculator, values);
		if (pstmt == null) {
			return -1;
		}
		// The row is queued before the flush check, so a flush includes the current row.
		pstmt.addBatch();
		batchedSet.add(pstmt);
		try {
			if ((i + 1) % BATCH_SIZE == 0 || i + 1 == arraySize) {
				// The result is the number of update counts returned, which is the number of rows
				// sent and not necessarily the number of rows affected.
				int result = ArrayUtils.getLength(pstmt.executeBatch());
				batchedSet.remove(pstmt);
				pstmt.clearBatch();

				return result;
			} else {
				return 0;
			}
		} catch (Exception e) {
			// On failure, the queued rows are discarded along with the closed statement.
			pstmt.clearBatch();
			batchedSet.remove(pstmt);
			pstmt.close();
			pstmtMap.remove(conn);
			throw e;
		}
	}

	private PreparedStatement getStatement(Connection conn, Calculator calculator, Object[] values)
			throws SQLException {
		// Every call rebinds all parameters on the cached statement before it runs or is added to
		// the batch.
		PreparedStatement pstmt = getInsertedPreparedStatement(conn);
		fillInsertedPreparedStatement(pstmt, conn, calculator, values);
		return pstmt;
	}

	
	public String toString() {
		StringBuilder buf = new StringBuilder();
		// Prints "insert into", the table, then DMLConfig's own text.
		buf.append("insert into " + table.toString()   + " ");
		buf.append(super.toString());

		return buf.toString();
	}
	/**
	 * 是否忽略更新
	 * @param cal 
	 * @return
	 */
	protected boolean isIgnoreUpdate(Calculator cal) {
		
		// Insert never skips a record on this check.
		return false;
	}
}
