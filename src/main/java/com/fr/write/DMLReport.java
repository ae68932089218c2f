package com.fr.write;

import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;

/**
 * Report with DML.
 */
public interface DMLReport {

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
}
