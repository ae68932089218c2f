/*
 * Caches database rows in memory as they are read and fetches more rows only when a requested
 * index is not yet cached. hasRow rejects negative indexes and asks the subclass's
 * hasRow_alreadyCachedData whether the row is already held. If it is not, and the result set is
 * not yet exhausted, it drives iterateResultSet with an anonymous listener. The listener copies
 * each row's columns into a new array, passes each value to hasRow_g, appends the array to
 * row_list and stops as soon as the target row is cached. Any failure closes the connection, marks
 * the rows as finished and rethrows the error as a TableDataException.
 */
package com.fr.data.impl;

import com.fr.general.FRLogger;
import com.fr.general.data.TableDataException;

import java.util.List;

public abstract class AbstractCacheDBDataModel extends AbstractDBDataModel {

	/**
	 * Each element is one row's Object[] of column values, appended in result-set order by the
	 * listener below.
	 */
	protected transient List row_list;

        /**
	 * 抽象DB取数公式
	 * @param connection  连接
	 * @param query  sql
	 */
	public AbstractCacheDBDataModel(Connection connection, String query) {
		super(connection, query);
	}

	/**
	 * Shared by every hasRow call; the target index it checks is set by hasRow just before each
	 * iteration.
	 */
	private TarRowIndexIterateResultSetListener iListener = new TarRowIndexIterateResultSetListener() {
		private Object[] tmpObjectArray;
		
		protected void init() {		
		}

		protected boolean beforeGetValuesbyRowIndex(int columnCount) {
			// A new array per row is needed because the previous array is already stored in
			// row_list and must not be overwritten.
			tmpObjectArray = new Object[columnCount];
			return true;
		}

		/**
		 * 判断rowindex_colindex的值，用于补充系列值
		 * @param value   rowindex_colindex的值
		 * @param colindex  列索引
		 * @throws TableDataException 
		 */
		protected void afterGetValueByColumnRowIndex(Object value, int colindex) throws TableDataException {
			tmpObjectArray[colindex] = value;
			hasRow_g(colindex, value);
		}

		protected boolean afterGetValuesByRowIndex() throws TableDataException {
			row_list.add(tmpObjectArray);
			// Returning true makes iterateResultSet return at once with the result set still open,
			// so a later call resumes from the next row. For example, with a target of 5, reading
			// stops once row 5 is cached.
			return hasRow_alreadyCachedData(this.getTarRowIndex());
		}

		protected void exceptionOnGetValueByColumnRowIndex(int columnIndex) {
			// The value is stored as null and hasRow_g is not called for this column.
			tmpObjectArray[columnIndex] = null;
		}

		protected void afterIterator() {
		}
	};

	/**
	 * 数据补充索引
	 * @param rowIndex 补充索引
	 * @return 是否补充完成
	 * @throws TableDataException 
	 */
	public boolean hasRow(int rowIndex) throws TableDataException {
		if (!hasRow_validateRowIndex(rowIndex)) {
			return false;
		}
		if(hasRow_alreadyCachedData(rowIndex)) {
			return true;
		}
		// After the end of the data or a failure, no more rows can be read, so an uncached index
		// is treated as absent.
		if (isCheckRowOver()) {
			return false;
		}
		try {
			this.iListener.setTarRowIndex(rowIndex);
			this.iterateResultSet(iListener);
		} catch(Exception e) {			
			try {
				this.releaseConnection();					
			}catch(Exception ex) {
				FRLogger.getLogger().error("Error happens while releaseConnection");
			}
			if (e.getCause() != null) {
				FRLogger.getLogger().error("Caused By:" + e.getCause().getMessage(), e.getCause());
			}
			// Marking the rows as finished stops later calls from iterating a result set that has
			// just been closed.
			this.setCheckRowOverState(true);
			throw new TableDataException(e.getMessage(), e);
		}
		// Checked again because iteration can reach the end of the data before the target row is
		// cached.
		return hasRow_alreadyCachedData(rowIndex);
	}
	
	/**
	 * 
	 * 判断rowindex
	 * @param rowIndex rowindex
	 * @return rowindex大于等于0，则返回true; 否则返回false
	 */
	protected boolean hasRow_validateRowIndex(int rowIndex) {
		return rowIndex >= 0;
	}

	//判断list包含不存在rowindex
	protected abstract boolean hasRow_alreadyCachedData(int rowIndex) throws TableDataException;

	//判断rowindex_colindex的value，用于补充系列值
	protected void hasRow_g(int colindex, Object value) throws TableDataException {
		
	}

}
