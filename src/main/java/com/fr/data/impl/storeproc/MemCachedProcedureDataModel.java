/*
 * Keeps procedure result rows in memory as a list of Object[] rows, using the caller's list itself
 * rather than a copy. Row checks, counts and cell lookups are answered from that list under the
 * instance lock. trans2TableData hands the column names, the live row list and the name to an
 * EmbeddedTableData. trans2Self goes the other way, taking the column names from it and rebuilding
 * the row list from its row data.
 */
package com.fr.data.impl.storeproc;

import com.fr.data.impl.EmbeddedTableData;
import com.fr.general.data.TableDataException;

import java.util.ArrayList;
import java.util.List;

/**
 * 把存储过程(Procedure)直接缓存在内存中(main memory)
 */
public final class MemCachedProcedureDataModel extends ProcedureDataModel{
    private List rowList;

    public MemCachedProcedureDataModel(List data, String[] columnNames, String _name) {
        super(columnNames, _name);
    	// Only the reference is stored, so the caller's later changes show through and release
    	// clears the caller's list.
    	rowList = data;
    }
    /**
     *  判断指定行是否有值
     *
     *  @param rowIndex 行
     *  @return 为true则有值
     *  @throws TableDataException 取值异常
     */
    public boolean hasRow(int rowIndex) throws TableDataException  {
    	synchronized (this) {
    		return (rowList.size() > rowIndex);
    	}
    }

    /**
     *  获得总行数
     *
     *  @return 行数
     *  @throws TableDataException 取值异常
     */
    public int getRowCount() throws TableDataException  {
    	synchronized (this) {
    		return rowList.size();
    	}
    }

    /**
     *  获得指定单元格的数据
     *
     *  @param rowIndex 行
     *  @param columnIndex 列
     *  @return obj
     *  @throws TableDataException 取值异常
     */
    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
    	synchronized (this) {
    		try{
    			// A failing cast or an out-of-range column, such as columnIndex 5 on a three-value
    			// row, is caught and gives null.
    			return this.hasRow(rowIndex) ? ((Object[])rowList.get(rowIndex))[columnIndex] : null;
    		} catch(Exception ex) {
    			return null;
    		}
    	}

	}

     public void release() throws Exception
     {
    	 synchronized (this) {
	     
    	 rowList.clear();
    	 }
     }
     
     /**
      * 转换为内存中的数据
      * @param etd
      */
     public void trans2TableData(EmbeddedTableData etd){
    	 // Passes the live row list, not a copy.
    	 etd.addColumnNameAndData(this.getColumnName(), rowList, this.getName());
     }
     
     /**
      * 从原来的内存数据转换
      * @param etd
      */
     public void trans2Self(EmbeddedTableData etd){
    	 super.trans2Self(etd);
    	 
    	 //new的
    	 ArrayList newRowList = new ArrayList();
    	 List rowData = etd.getRowData();
    	 this.rowList = newRowList;
    	 for(int i = 0; i < rowData.size(); i++ ){
    		 ArrayList newRow = new ArrayList();
    		 // An empty placeholder is added first so index i exists for set; a null source row
    		 // keeps that placeholder, and getValueAt then fails its Object[] cast and returns
    		 // null.
    		 newRowList.add(newRow);
    		 List oldRow = (List)rowData.get(i);
    		 if (oldRow == null) {
    			 continue;
				}
    		 // Each non-null row becomes an Object[] of its values, the shape getValueAt casts to.
    		 newRowList.set(i, oldRow.toArray());
    		 
    	 }
     }
}
