/*
 * Serves rows one at a time by moving forward through the result set and keeping only the current
 * row in memory. hasRow maps the requested index to a target with hasRow_rowIndex2Get and returns
 * at once if the cursor is already there. When the target lies behind the cursor, the subclass's
 * hasRow_3rd_condition_action runs first. Then iterateResultSet runs with a listener that skips
 * rows until the target, fills currentRowValue and stops. Subclasses decide the last row and what
 * happens when the data ends, and the row count comes from a cached count query.
 */
package com.fr.data.impl;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.general.FRLogger;
import com.fr.general.Inter;
import com.fr.general.data.TableDataException;

import java.sql.ResultSet;
import java.sql.Statement;

public abstract class AbstractLayerDBDataModel extends AbstractDBDataModel {
	/**
	 * While null, the count SQL is built by the dialect from the main query.
	 */
	private String rowCountQuery = null;

       /**
    * SQL取数时通过该类数据处理
    */
	public AbstractLayerDBDataModel(Connection database, String sql) {
		super(database, sql);
	}

	/**
	 * 初始化值状态
	 */
	protected void initRowValueStatus() {
		// A newly opened result set starts before its first row, so the cursor state must restart
		// as well.
		this.currentRowIndex = -1;
		this.currentRowValue = null;
	}

	private transient Object[] currentRowValue = null; //表中当前行的值
	/**
	 * The index is 0-based and -1 before the first row, unlike the 1-based counter in
	 * iterateResultSet.
	 */
	private transient int currentRowIndex = -1;//所需定位行的索引,从0开始

	private class LayerIterateResultSetListener extends TarRowIndexIterateResultSetListener {
		private boolean returnValue;

		protected void init() {
			returnValue = false;
		}

   		/**
    	 * 当前行索引递增，到达目标行时分配当前行的值数组
         */
		protected boolean beforeGetValuesbyRowIndex(int columnCount) {
			// For example, with the cursor at -1 and a target of 2, rows 0 and 1 return false and
			// their values are never read, and row 2 gets a new array.
			currentRowIndex++;
			boolean ret = currentRowIndex >= this.getTarRowIndex();
			if(ret) {
				currentRowValue = new Object[columnCount];
			}
			return ret;
		}

		protected void afterGetValueByColumnRowIndex(Object value, int colIndex) throws TableDataException {
			currentRowValue[colIndex] = value;
		}

		protected void exceptionOnGetValueByColumnRowIndex(int columnIndex) {
			currentRowValue[columnIndex] = null;
		}

		protected boolean afterGetValuesByRowIndex() throws TableDataException {
			// Returning true stops the iteration with the result set still open at the target row.
			returnValue = true;
		    return true;
		}

		protected void afterIterator() {
			// Runs only when the loop reached the end of the data; a false returnValue means the
			// target was never reached, and the subclass receives the final index.
			if(!returnValue) {
				hasRow_after_iterate_resultset(currentRowIndex);
			}
		}

		protected boolean checkLastAndBreak() {
			// On the subclass's last row the loop breaks, and iterateResultSet then closes the
			// connection, but currentRowValue still holds that row.
			if(hasRow_isLastRow(currentRowIndex)) {
				returnValue = true;
				return true;
			}
			return false;
		}
	}

	private LayerIterateResultSetListener iListener = new LayerIterateResultSetListener();

	protected abstract int hasRow_rowIndex2Get(int tarRowIndex);

	protected boolean hasRow_3rd_condition(int tarRowIndex) {
		// A forward-only cursor cannot step back to a target it has already passed.
		return tarRowIndex < currentRowIndex;
	}

	protected abstract void hasRow_3rd_condition_action(int tarRowIndex) throws TableDataException;

	protected abstract boolean hasRow_isLastRow(int currentRowIndex);

	protected abstract void hasRow_after_iterate_resultset(int currentRowIndex);

	public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
		boolean hasRow = hasRow(rowIndex);
		// currentRowValue holds the target row only when hasRow succeeded.
		return hasRow ? this.currentRowValue[columnIndex] : null;
	}

	public int getRowCount() throws TableDataException {
		return this.shortcutGetRowCount();
	}

    /**
     * 该函数作用是查询该行索引是否有数据
     * @param rowIndex 行索引
     * @return 存在数据返回true，否则返回false
     * @throws TableDataException
     */
	public boolean hasRow(int rowIndex) throws TableDataException {
		int tarRowIndex = hasRow_rowIndex2Get(rowIndex);
		// A negative request is rejected even though its target was already computed.
		if(rowIndex < 0) {
			return false;
		}

  		//当判断取数的行索引和当前行索引相等的时候才说明之前取数包括了当前行
		if(tarRowIndex == currentRowIndex) {
			return true;
		}

		// A target behind the cursor skips the finished check, so the subclass action runs and
		// iteration is attempted again.
		if(hasRow_3rd_condition(tarRowIndex)) {
			hasRow_3rd_condition_action(rowIndex);
		} else if(isCheckRowOver()) {
			return false;
		}

		iListener.setTarRowIndex(tarRowIndex);
		try {
			this.iterateResultSet(iListener);
		} catch(Exception e) {
			dealWithException(e, rowIndex);
		}
		// Reflects only the iteration just run, which sets the flag through init,
		// afterGetValuesByRowIndex or checkLastAndBreak.
		return iListener.returnValue;
	}

       /**
      * dbTableData的rowCount做出一定的快捷取法
      */
	protected int shortcutGetRowCount() {
		// Unlike the base version, failures are logged and thrown. Because Integer.MIN_VALUE is
		// cached first, only the first failing call throws, and later calls return
		// Integer.MIN_VALUE.
		if(this.shortcutRowCount == -1) {
			long start = System.currentTimeMillis();
			String query = this.rowCountQuery;
			if (query == null && DBUtils.isProcedure(sql)) { // 若为存储过程取不到需自定义行数
				this.shortcutRowCount = Integer.MIN_VALUE;
				FRLogger.getLogger().error(Inter.getLocText("DBTableData_Not_Get_RowCount"));
				throw new RuntimeException(Inter.getLocText("DBTableData_Not_Get_RowCount"));
			}
			java.sql.Connection connection = null;
			Statement statement = null;
			ResultSet resultSet = null;
			try {
				connection = database.createConnection();
				if(this.dialect == null) {
					this.dialect = DialectFactory.generateDialect(connection);
				}
                                if (query == null) {
                                    query = dialect.getCountSql(this.sql);
                                }

                                FRLogger.getLogger().info("RowCount SQL:\n" + query);
				statement = connection.createStatement();
				resultSet = statement.executeQuery(query);
				resultSet.next();
				shortcutRowCount = resultSet.getInt(1);
			} catch(Exception e) {
				this.shortcutRowCount = Integer.MIN_VALUE;
				FRLogger.getLogger().error(e.getMessage(), e);
				throw new RuntimeException(e.getMessage());
			} finally {
				DBUtils.closeResultSet(resultSet);
				DBUtils.closeStatement(statement);
				DBUtils.closeConnection(connection);
			}
			long end = System.currentTimeMillis();
			// Integer division truncates the time, so 1500 ms is logged as 1 s.
			FRLogger.getLogger().info("RowCount costs " + (end - start)/1000 + " s.");
		}
		return this.shortcutRowCount;
	}

    	/**
    	 * Closes the connection, ignoring errors while closing, and marks the rows as finished
    	 * before rethrowing with the SQL and the requested row index.
    	 */
    	protected void dealWithException(Exception e, int rowIndex) throws TableDataException {
		try {
			releaseConnection();
		} catch (Exception ioexp) {
			;
		}
		this.setCheckRowOverState(true);
		throw new TableDataException(new StringBuffer()
									.append(e.getMessage())
									.append("\nQuery is:")
									.append(sql)
									.append("\nrowIndex to get is:")
									.append(rowIndex)
									.toString(), e);
    	}
}
