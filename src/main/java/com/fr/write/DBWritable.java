package com.fr.write;

import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.script.ColumnRowRange;

import java.awt.Rectangle;
import java.util.List;

/**
 * Report with a DBManipulation
 */
public interface DBWritable {
    /**
     * Appends data to cloumn row.
     * 
     */
    AppendRowData appendData(ColumnRow cr, boolean leftCol, int reusedRowCount) throws WriteException;

	/**
	 * Same inputs as appendData plus hasElement; it also reports its result as an AppendRowData
	 * and fails with WriteException.
	 */
	AppendRowData simpleAppendData(ColumnRow cr, boolean leftCol, int reusedRowCount, boolean hasElement) throws WriteException;

    /**
     * The span of deleted Div.
     * <p/>
     * Modify: (Use to find the span of the Records, when delete)
     * get the span of deleted Div and get the current DBManipulation
     * @param cr cell name.
     *
     */
	void simpleDeleteData(ColumnRow cr) throws WriteException;
    
    
    /**
     * Unlike simpleDeleteData, this returns a Rectangle, giving callers the span of what was
     * deleted.
     */
    Rectangle deleteData(ColumnRow cr) throws WriteException;

    /**
     * UnDeleteData.
     *
     * @param cr cell name.
     *
     */
    void unDeleteData(ColumnRow cr) throws WriteException;


    /**
     * Return the dynamic ColumnRow List extended when record database.
     *
     *
     */
    List getExtendedColumnRowList(ColumnRow[] areas, ColumnRow cr);

     /**
     * Returns the row count extended. if the calculate result is more than one.
     * (current ColumnRow maybe not FloodFill Area, just calculate one Cell ,not brothers)
     *
     * @param areas      已经生成过的grid.
     * @param cr         当前的ColumnRow.
     * @param calculator 计算器.
     * @param action     写数据库的动作.
     * @param direction  写入的方向.
     * @return 扩展的行数.
     * @throws Exception 异常.
     *
     */
    int setCurrentColumnRow(ColumnRow[] areas, ColumnRow cr, Calculator calculator, DBWriteAction action, int direction)throws Exception;
    
    Object resolveColumnRowRange(ColumnRowRange cr, ColumnRow cellName);;
    
    /**
     * Insert, update and delete rows arrive as separate JSON arrays alongside dsNames; no checked
     * exception is declared.
     */
    public void importStashData(JSONObject dsNames, JSONArray insertData, JSONArray updateData, JSONArray deleteData);
}
