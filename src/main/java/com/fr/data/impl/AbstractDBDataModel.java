/*
 * Runs a SQL query through a connection definition and streams its result set to listeners or into
 * grouped aggregates. The JDBC connection, statement, result set, column metadata and dialect are
 * opened lazily, and only once, by initConnectionAndResultAndCheckInColumns. iterateResultSet and
 * iterateResultSet4Group both read from that shared cursor, converting each value with a
 * per-column type handler and the optional charset pair. Reaching the end of the data marks the
 * rows as finished and closes the connection; release closes it and clears the flag, so the next
 * access reopens it and runs the query again. Row counts come from a separate count query on a
 * second connection.
 */
package com.fr.data.impl;

import com.fr.data.AbstractDataModel;
import com.fr.data.core.DataCoreUtils;
import com.fr.data.core.db.ColumnInformation;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.MSSQLDialect;
import com.fr.data.core.db.dialect.MySQLDialect;
import com.fr.data.core.db.dialect.OracleDialect;
import com.fr.data.core.db.handler.SQLTypeHandler;
import com.fr.general.DateUtils;
import com.fr.general.FRLogManager;
import com.fr.general.FRLogger;
import com.fr.general.Inter;
import com.fr.general.data.TableDataException;
import com.fr.performance.PerformanceManager;
import com.fr.stable.StringUtils;

import java.io.UnsupportedEncodingException;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class AbstractDBDataModel extends AbstractDataModel {
	/**
	 * Equals 255, so (rowIndex & ROW_COUNT_MASK) is zero at rows 256, 512 and so on.
	 */
	private static final int ROW_COUNT_MASK = 0xFF;

	/**
	 * Shared views that use this model; tryDestroy releases resources only when this set is empty.
	 * All changes are made under synchronized(this).
	 */
	protected Set registedDBTableData = new HashSet();

	protected Connection database;
	protected String sql;

	protected transient java.sql.Connection connection;
	protected transient Statement statement;
	protected transient ResultSet resultSet;
	/**
	 * Set to true when iteration reaches the end of the data or fails, and reset to false by
	 * release.
	 */
	private transient boolean isCheckRowOver = false;
	protected transient ColumnInformation[] columnInformations = null;
	protected transient Dialect dialect = null;
	/**
	 * A value of -1 means the count has not been computed yet. Once set, the value is reused,
	 * including Integer.MIN_VALUE after a failed count query.
	 */
	protected transient int shortcutRowCount = -1;


	protected AbstractDBDataModel() {
		this(null, null);
	}

	protected AbstractDBDataModel(Connection database, String query) {
		this.database = database;
		this.sql = query;
		dealSQLCharset();
	}
	
	/*
	 * 对sql进行处理　
	 */
	private void dealSQLCharset() {
		// Conversion happens only when a database is set and both charset names are non-blank.
		if (database == null || !StringUtils.isNotBlank(database.getOriginalCharsetName()) || !StringUtils.isNotBlank(database.getNewCharsetName())) {
			return;
		}
		try {
			// Encodes the SQL in the new charset and decodes those bytes as the original charset.
			// If a charset is unsupported, the error is logged and sql stays unchanged.
			sql = new String(sql.getBytes(database.getNewCharsetName()), database.getOriginalCharsetName());
		} catch (UnsupportedEncodingException e) {
			FRLogger.getLogger().error(e.getMessage(), e);
		}
	}

	public final void register(SharedDBDataModel model) {
		synchronized (this) {
			registedDBTableData.add(model);
		}
	}

	public final void unRegister(SharedDBDataModel model) {
		synchronized (this) {
			registedDBTableData.remove(model);
		}
	}

	/**
	 * Opening the query here is a side effect: asking for column metadata executes the SQL and
	 * leaves its result set ready for iteration.
	 */
	public int getColumnCount() throws TableDataException {
		if (columnInformations == null) {
			initConnectionAndResultAndCheckInColumns();
		}
		return columnInformations.length;
	}

	public String getColumnName(int columnIndex) throws TableDataException {
		if (columnInformations == null) {
			initConnectionAndResultAndCheckInColumns();
		}
		return columnInformations[columnIndex].getColumnName();
	}
	
	/**
	 * Calls the listener once with init, then once per row with before, per column and after, with
	 * checkLastAndBreak in between. A true result from afterGetValuesByRowIndex returns
	 * immediately and leaves the cursor open, with no timing recorded and no end-of-data handling.
	 * Otherwise the loop runs to the end of the data or to a checkLastAndBreak, and then the
	 * method records timings, calls afterIterator, marks the rows as finished and closes the
	 * connection.
	 */
	protected void iterateResultSet(IterateResultSetListener iListener) throws Exception {
		iListener.init();
        initConnectionAndResultAndCheckInColumns();
        // Normally already set during the open; the factory is only the fallback.
        dialect = dialect == null ? DialectFactory.generateDialect(connection) : dialect;
        int columnCount = getColumnCount();
        String originalCharsetName = this.database.getOriginalCharsetName();
        String newCharsetName = this.database.getNewCharsetName();
        int[] columnTypes = new int[columnCount];
        SQLTypeHandler[] handlers = new SQLTypeHandler[columnCount];
        initColumnType(columnCount, handlers, columnTypes);
        
        // Charset conversion of values is enabled only by a non-empty original charset name; the
        // new charset name is not checked here.
        boolean isCharsetNameUseful = originalCharsetName != null && originalCharsetName.length() > 0;
        
        int rowIndex = 0;
        long transferTime = 0L;
        long buildDataTime = 0L;
        // Only the time spent in next() is added to transferTime, so the end-of-data call is not
        // counted.
        while (true) {
        	long nextStart = System.nanoTime();
        	if (!resultSet.next()) {
        		break;
        	}
        	transferTime += System.nanoTime() - nextStart;
        	// The row counter is 1-based and counts every row, including rows the listener skips
        	// by returning false below.
        	rowIndex++;
            if(iListener.beforeGetValuesbyRowIndex(columnCount)) {
            	long buildStart = System.nanoTime();
            	iteratorColumn(columnCount, rowIndex, columnTypes,
						handlers, originalCharsetName, newCharsetName,
						isCharsetNameUseful, iListener);
           
            	// Breaking here skips afterGetValuesByRowIndex for this row but still runs the
            	// end-of-data steps after the loop, which close the connection.
            	if(iListener.checkLastAndBreak()) {
            		break;
            	}

            	if(iListener.afterGetValuesByRowIndex()) { 
            		return;
            	}
            	buildDataTime += System.nanoTime() - buildStart;
            }
            
            // 每256行上报一次估算的内存占用
            if ((rowIndex & ROW_COUNT_MASK) == 0) {
                PerformanceManager.getRuntimeMonitor().addMemoryAndCheck(ROW_COUNT_MASK * columnCount * 65);
            }
        }
        PerformanceManager.getRecorder().recordTransferTime(transferTime);
        PerformanceManager.getRecorder().recordBuildDataTime(buildDataTime);
        
        iListener.afterIterator();
        
        // The connection is closed only after afterIterator, so the listener can still finish its
        // work before the flag and close take effect.
        this.setCheckRowOverState(true);
        this.releaseConnection();    
        
         FRLogManager.declareSQLEnd(getSQLInfo());
	}

	private void initColumnType(int columnCount, SQLTypeHandler[] handlers,
			int[] columnTypes) {
		for (int index = 0; index < columnCount; index++) {
			int javaType = columnInformations[index].getColumnType();
			columnTypes[index] = javaType;
			// One handler is looked up per column from the dialect's factory, using the column's
			// SQL type code as the key.
			handlers[index] = dialect.buildSQLTypeHandlerFactory().getTypeHandler(new Integer(javaType));
		}
	}

	private void iteratorColumn(int columnCount, int rowIndex, int[] columnTypes, SQLTypeHandler[] handlers, 
			String originalCharsetName, String newCharsetName, boolean isCharsetNameUseful,
			IterateResultSetListener iListener) throws TableDataException, Exception {
		
		// JDBC columns are 1-based, so position 0 reads column 1.
		for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
			try {
				iListener.afterGetValueByColumnRowIndex(
						getResultObject(columnIndex + 1, rowIndex, columnTypes[columnIndex], handlers[columnIndex], 
								dialect, originalCharsetName, newCharsetName, isCharsetNameUseful), columnIndex);
			} catch(SQLException e) {
				// A SQLException only empties that one column and the row goes on; any other
				// exception ends the whole iteration.
				iListener.exceptionOnGetValueByColumnRowIndex(columnIndex);
			}
		}
	}
	/**
	 * @return  sql  sql语句组合 
	 */
	private String getSQLInfo() {
		// If getRowCount throws, the text built so far is returned, ending just after the rowcount
		// label.
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("[")
					.append(" sql : ").append(sql).append(" ;")
					.append(" rowcount : ").append(getRowCount()).append(" ;")
					.append(" time : ").append( DateUtils.DATETIMEFORMAT2.format(new Date())).append(" ;")
					.append("]");
		} catch (TableDataException e) {
			// do nothing
		} 
		return sb.toString();
	}

	private Object getResultObject(int columnIndex, int rowNo, int javaType, SQLTypeHandler sqlTypeHandler, 
			Dialect dialect, String originalCharsetName, String newCharsetName, boolean isCharsetNameUseful) throws Exception {
		
		return DataCoreUtils.getResultSetObject(this.resultSet, 
				javaType, columnIndex, originalCharsetName, newCharsetName, dialect, sqlTypeHandler, isCharsetNameUseful);
	}

	private boolean delayLoadData(int javaType, Dialect dialect) {
		return (javaType == Types.BLOB && dialect instanceof OracleDialect) || (javaType == Types.LONGVARBINARY && dialect instanceof MySQLDialect);
	}

	/**
	 * 通过SQL取数时利用此函数遍历结果集
	 */
	public Object[] iterateResultSet4Group(int[] columnIndexes, int groupByLevel, Grouper[] groupers) throws Exception {
		// Reads every row once and, for each requested column, adds the value to the group keyed
		// by the joined values of the earlier grouping columns. When the data is finished it
		// closes the connection and lets each grouper compute its final results. The return value
		// holds one GroupColumnMap per requested column, mapping group key to GroupList.
		initConnectionAndResultAndCheckInColumns();

		Dialect dialect = DialectFactory.generateDialect(this.connection);
		int columnCount = columnIndexes.length;

		String originalCharsetName = this.database.getOriginalCharsetName();//原始字符集名称
		String newCharsetName = this.database.getNewCharsetName();//要编码的字符集名称

		// 实现分组统计功能所需辅助数据结构
		Object[] groupNameToDataListMapArray = new Object[columnCount];//列名及对应的数据
		Object[] beforeGroupColumnValues = new Object[columnCount];//当前行已取得的各列值
		SQLTypeHandler[] handlers = new SQLTypeHandler[columnCount];//列类型处理器
		int[] columnTypes = new int[columnCount];//列类型(varchar, nvarchar, datetime, clob)
		// Builds one empty GroupColumnMap per requested column and resolves types from the shared
		// column metadata, indexed by the requested column positions.
		getColumnTypeAndHandler(handlers, columnTypes, columnIndexes, groupNameToDataListMapArray, columnCount);

		Object groupName;
		Object columnValue;
		
		// The row number is 1-based and is passed to the grouper with each value.
		for (int rowNumber = 0; this.resultSet.next();) {
			rowNumber++;
			// The key starts empty on each row, so column 0 always falls into a single group keyed
			// by the empty string.
			groupName = "";
			for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
				columnValue = null;
				try {
					columnValue = DataCoreUtils.getResultSetObject(this.resultSet, 
							columnTypes[columnIndex], columnIndexes[columnIndex] + 1,
							originalCharsetName, newCharsetName, dialect, handlers[columnIndex],
							originalCharsetName != null && originalCharsetName.length() > 0);
				} catch (SQLException e) {
					// On a read error the value falls back to the value stored for the first
					// position that reads the same source column. With columnIndexes {2, 2}, a
					// failure at position 1 reuses this row's value from position 0. With no
					// earlier duplicate, j ends at this position and gives the previous row's
					// value, or null on the first row.
					for (int j = 0; j < columnIndexes.length; j++) {
						if (columnIndexes[columnIndex] == columnIndexes[j]) {
							columnValue = beforeGroupColumnValues[j];
							break;
						}
					}
				}
				beforeGroupColumnValues[columnIndex] = columnValue;
				
				// The key passed here holds only the earlier columns; this column's own value is
				// appended afterwards.
				dealGroupMode(rowNumber, columnIndex, groupNameToDataListMapArray, columnValue, 
						groupName, groupers[columnIndex]);
				
				// A groupByLevel of -1 lets every column extend the key. With groupByLevel 1 and
				// values A, B, C, the keys for columns 0, 1 and 2 are "", "A" and "AB".
				if (groupByLevel == -1 || columnIndex <= groupByLevel) {
					groupName = "" + groupName + columnValue;
				}
			}
		}

		this.setCheckRowOverState(true);
		this.releaseConnection();

		calculateAfterGet(groupByLevel, columnCount, groupNameToDataListMapArray, groupers);

		FRLogManager.declareSQLEnd(getSQLInfo());
		// Element k of the array is the GroupColumnMap for requested column k.
		return groupNameToDataListMapArray;
	}

	private void getColumnTypeAndHandler(SQLTypeHandler[] handlers,
			int[] columnTypes, int[] columnIndexes,
			Object[] groupNameToDataListMapArray, int columnCount) {
		for (int index = 0; index < columnCount; index++) {
			groupNameToDataListMapArray[index] = new GroupColumnMap();
			int javaType = columnInformations[columnIndexes[index]].getColumnType();
			columnTypes[index] = javaType;
			handlers[index] = dialect.buildSQLTypeHandlerFactory().getTypeHandler(new Integer(javaType));
		}
	}

	private void calculateAfterGet(int groupByLevel, int columnCount,
			Object[] groupNameToDataListMapArray, Grouper[] groupers) {
		
		// Starts at groupByLevel, or at 0 when it is -1, so columns before groupByLevel get no
		// final calculation.
		for (int k = groupByLevel == -1 ? 0 : groupByLevel; k < columnCount; k++) {
			GroupColumnMap groupNameToGroupDataListMap = (GroupColumnMap) groupNameToDataListMapArray[k];
			Grouper nowGrouper = groupers[k];
			
			Iterator entryIter = groupNameToGroupDataListMap.getIterator();
			while (entryIter.hasNext()) {
				Map.Entry entry = (Map.Entry) entryIter.next();
				
				GroupList list = (GroupList) entry.getValue();
				//遍历结束后计算每个分组的结果
				nowGrouper.cal_after_traverse_result(list);
			}
		}
	}
	/**
	 * 处理所分组模式
	 * @param rowNumber
	 * @param columnIndex
	 * @param groupNameToDataListMapArray
	 * @param columnValue
	 * @param groupName
	 * @param nowGrouper
	 */
	private static void dealGroupMode(int rowNumber, int columnIndex, 
			Object[] groupNameToDataListMapArray, Object columnValue, Object groupName, Grouper nowGrouper) {
		GroupColumnMap groupNameToGroupDataListMap = (GroupColumnMap) (groupNameToDataListMapArray[columnIndex]);
		if (groupNameToGroupDataListMap == null) {
			groupNameToGroupDataListMap = new GroupColumnMap();
		}
		GroupList nowList = groupNameToGroupDataListMap.get(groupName);
		if (nowList == null) {
			nowList = new GroupList();
		}
		// The grouper adds the value to the list; the put then stores the list, which matters when
		// it has just been created.
		nowGrouper.cal_when_traverse_result(nowList, columnValue, rowNumber);
		groupNameToGroupDataListMap.put(groupName, nowList);
	}

	protected abstract void initRowValueStatus();

	/**
	 * Returns at once while a connection is open, so the first result set and its metadata stay in
	 * use until release. Stored procedures are run through DBUtils.remoteProcedureCall, which
	 * returns the statement and result set as a pair. An MSSQL dialect uses a prepared call, and
	 * other dialects use a plain statement with the dialect's fetch size when it is positive.
	 */
	protected synchronized void initConnectionAndResultAndCheckInColumns() throws TableDataException {
		if (this.connection != null) {
			return;
		}

		synchronized (this) {
			try {
				if (this.database == null) {
					throw new TableDataException(Inter
							.getLocText("Utils-Connection_can_not_be_null"));
				}
				this.connection = this.database.createConnection();
				if (this.connection == null) {
					throw new TableDataException(Inter.getLocText("Utils-Can_not_create_connection") + ":"
							+ this.database.toString());
				}

				String originalCharsetName = this.database.getOriginalCharsetName();
				String newCharsetName = this.database.getNewCharsetName();
				if (DBUtils.isProcedure(sql)) {
					if(dialect == null) {
						dialect = DialectFactory.generateDialect(connection);
					}
					Object[] os = DBUtils.remoteProcedureCall(this.connection, this.sql);
					this.statement = (Statement) os[0];
					this.resultSet = (ResultSet) os[1];
					
					// Column metadata is kept across reopenings, so it is read only on the first
					// successful open.
					if (columnInformations == null) {
						// Detects the metadata.
						columnInformations = DBUtils.checkInColumnInformationByMetaData(this.resultSet.getMetaData(), originalCharsetName, newCharsetName);
					}
				} else {
					if(dialect == null) {
						dialect = DialectFactory.generateDialect(connection);
					}
					if (dialect instanceof MSSQLDialect) {
						this.statement = this.connection.prepareCall(sql);
						this.resultSet = ((CallableStatement) this.statement).executeQuery();
					} else {
						this.statement = this.connection.createStatement();
						int fetchSize = dialect.getFetchSize();
						if(fetchSize > 0) {
							this.statement.setFetchSize(dialect.getFetchSize());
						}
						this.resultSet = this.statement.executeQuery(sql);
					}
					
					if (columnInformations == null) {
						columnInformations = dialect.getColumnInformation(connection, resultSet, sql, originalCharsetName, newCharsetName);
					}
				}
			} catch (Exception e) {
				// The partly opened resources are closed before the error is wrapped; errors while
				// closing them are dropped.
				try {
					releaseConnection();
				} catch (Exception e2) {

				}
				throw new TableDataException("Query:\n" + e.getMessage(), e);
			}
			// Runs after every successful open, so subclasses can reset their cursor state for the
			// new result set.
			initRowValueStatus();
		}
	}

	/**
	 * Uses its own short-lived connection so the main cursor is untouched. Any failure stores
	 * Integer.MIN_VALUE, which is then returned on every later call without retrying.
	 */
	protected int shortcutGetRowCount() {
		if(this.shortcutRowCount == -1) {
			java.sql.Connection connection = null;	
			Statement statement = null;
			ResultSet resultSet = null;
			try {
				connection = database.createConnection();
				if(this.dialect == null) {
					this.dialect = DialectFactory.generateDialect(connection);
				}
				
				String countSql = dialect.getCountSql(this.sql);
				statement = connection.createStatement();
				resultSet = statement.executeQuery(countSql);
				// If the count query returns no row, getInt throws and the failure path stores
				// Integer.MIN_VALUE.
				resultSet.next();
				shortcutRowCount = resultSet.getInt(1);
			} catch(Exception e) {
				this.shortcutRowCount = Integer.MIN_VALUE;
			} finally {
				DBUtils.closeResultSet(resultSet);
				DBUtils.closeStatement(statement);
				if(connection != null) {
					try {
						connection.close();
					} catch (SQLException e) {
						FRLogger.getLogger().error(e.getMessage(), e);
					}
				}
			}
		}
		return this.shortcutRowCount;
	}

	/**
	 * A model with registered views stays open; the last view must unregister first.
	 */
	public final void tryDestroy() throws SQLException {
		synchronized (this) {
			if (registedDBTableData.isEmpty()) {
				this.release();
			}
		}
	}
	
	public void release() throws SQLException {
		synchronized (this) {
			releaseConnection();
			// Clearing the flag lets the next access reopen the connection and run the query again
			// from the first row.
			this.setCheckRowOverState(false);
		}
	}
	
	protected void releaseConnection() throws SQLException {
        synchronized (this) {
            if (this.connection != null) {                
                try {
                    if (this.resultSet != null) {
                        this.resultSet.close();                        
                    }
                    if (this.statement != null) {
                        this.statement.close();                        
                    }
                } finally {
                    // The fields are cleared before the connection is closed, so even if a close
                    // throws, the next open starts fresh. Errors from closing the result set or
                    // statement propagate after the connection is closed.
                    java.sql.Connection connection = this.connection;
                    this.connection = null;
                    this.statement = null;
                    this.resultSet =null;                
                    connection.close();
                }
            }
        }
        
	}

	public void finalize() throws Throwable {
		synchronized (this) {
			super.finalize();
			this.release();
		}
	}

	public boolean isCheckRowOver() {
		return isCheckRowOver;
	}

	protected void setCheckRowOverState(boolean isCheckRowOver) {
		this.isCheckRowOver = isCheckRowOver;
	}
}
