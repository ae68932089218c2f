/*
 * Wraps a procedure's result rows in a MappedByteBufferTable. The constructor copies every cell
 * out of the caller's row list column by column and then empties that list. Later reads go through
 * the table, which takes the column index first. Every overridden accessor and release lock on the
 * instance.
 */
package com.fr.data.impl.storeproc;

import com.fr.cache.list.MappedByteBufferTable;
import com.fr.general.data.TableDataException;

import java.util.List;

/**
 * 把存储过程(Procedure)缓存在硬盘上(hard disk),经过包装后的数据模型
 */
public final class DiskCacheProcereDataModel extends ProcedureDataModel{
	private transient MappedByteBufferTable mappedByteBufferTable;

	/**
	 * 缓存并包装原来的数据模型
	 * @param data 原来的内存数据
	 * @param _name 数据集名,实为存储过程名
	 * @param columnNames 列名信息
	 */
	public DiskCacheProcereDataModel(List data, String[] columnNames, String _name){
		super( columnNames,   _name);

		int dataRowCount=data.size();
		// The table is sized from the superclass column count, which the super constructor has
		// already checked.
		mappedByteBufferTable = new MappedByteBufferTable(getColumnCount());
		int columnCount=columnNames.length;
		// Each column's values are appended in row order; every row must be an Object[] with at
		// least columnCount entries, or the cast or index fails.
		for(int i = 0; i < columnCount; i++){
			for(int j = 0; j < dataRowCount; j++){
				mappedByteBufferTable.addValueAt(i, ((Object[])data.get(j))[i]);
			}
		}
		// Empties the caller's list, so the rows are no longer held there once they are copied.
		data.clear();
	}
	
	@Override
	public synchronized boolean hasRow(int rowIndex) throws TableDataException {
		// With three stored rows, rowIndex 2 gives true and 3 gives false.
		if((mappedByteBufferTable == null) || (mappedByteBufferTable.columnCount() <=0) || (mappedByteBufferTable.rowCount() <= rowIndex)){
			return false;
		}
		else{
			return true;
		}
	}

	@Override
	public synchronized int getRowCount() throws TableDataException {
		this.hasRow(Integer.MAX_VALUE);
		return mappedByteBufferTable.rowCount();
	}

	@Override
	public synchronized Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
		// The table is addressed column-first, so the indices are passed swapped; a row past the
		// end yields null.
		return (this.hasRow(rowIndex)) ? mappedByteBufferTable.getValueAt(columnIndex, rowIndex) : null;
	}

	@Override
	public synchronized void release() throws Exception {
		// Clears the contents but keeps the table reference.
		if(mappedByteBufferTable != null){
			mappedByteBufferTable.clear();
		}
	}
}
