/*
 * Base for the procedure data models, holding the column names and data-set name that the memory
 * and disk variants share. Subclasses supply row storage, row counts and cell access. The column
 * names are checked at construction. trans2Self can later replace them from an EmbeddedTableData.
 */
package com.fr.data.impl.storeproc;

import com.fr.data.impl.EmbeddedTableData;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.stable.ArrayUtils;

/**
 * 适配实际类,让实际类既能使用缓存在内存,又能使用缓存在磁盘
 */
public abstract class ProcedureDataModel implements DataModel{
	private String [] columnNames;
	private String dsName;
	
	/**
	 * 构造函数
	 * @param _columnNames 字段名
	 * @param _dsName 记录集名,实为存储过程名
	 */
	public ProcedureDataModel(String [] _columnNames, String _dsName) {
		// Arrays that ArrayUtils.isEmpty reports as empty are rejected with a RuntimeException.
		if (ArrayUtils.isEmpty(_columnNames)) {
			throw new RuntimeException("columnNames should not be Empty");
		}
		
		this.columnNames = _columnNames;
		this.dsName =_dsName;
	}
	
    /**
     *  获得列数
     *
     *  @return 列数
     */
    public int getColumnCount() {
    	return columnNames.length;
    }
    
    /**
     * 转换为内存中的数据
     * @param etd
     */
    public void trans2TableData(EmbeddedTableData etd){
   	 	// Passes null as the data, so only the names are transferred unless a subclass overrides
   	 	// this.
   	 	etd.addColumnNameAndData(this.columnNames, null, this.dsName);
    }

	/**
	 * 从原来的内存数据转换
     * @param etd
	 */
	public void trans2Self(EmbeddedTableData etd){
	 	int columnCounts = etd.getColumnCount();
	 
	 	// Replaces the names with a new array sized by the source's column count; dsName is left
	 	// as it was.
	 	columnNames = new String[columnCounts];
		for(int i = 0; i < columnCounts; i++){
			columnNames[i] = etd.getColumnName(i);
		}
	}	

    /**
     *  获得名字
     *
     *  @return 名字
     */
    public String getName() {
    	return dsName;
    }

    /**
     *  根据index获得列名
     *
     *  @param columnIndex columnIndex
     *  @return 列名
     *  @throws TableDataException 取值异常
     */
    public String getColumnName (int columnIndex) throws TableDataException 
    {
    	synchronized (this) {
    		// An index at or past the end, such as 3 with three names, gives null; a negative
    		// index is not guarded.
    		if(columnIndex < this.columnNames.length){
				return this.columnNames[columnIndex];
			}
			else{
				return null;
			}
		}
    }

    /**
     *  获得所有的列名
     *
     *  @return 列名数组
     */
     public String[] getColumnName() {
       // Returns the internal array itself, so a caller's changes alter the model's names.
       return this.columnNames;
     }	

    
}
