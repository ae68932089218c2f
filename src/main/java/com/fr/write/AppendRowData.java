/*
 * Plain mutable holder with no logic: two ColumnRow cells, an inserted-row count and the int
 * director are stored and read back through getters and setters.
 */
package com.fr.write;

import com.fr.stable.ColumnRow;

/**
 * 传递登录的APPEND数据
 */
public class AppendRowData {
    //需要还原的CellName
    private ColumnRow feCell;
    //真实数据库插入的行数
    private int insertRowCount;
    //方向
    private int director;

    //此行的CellENamer
    private ColumnRow appendCell;

    public ColumnRow getFeCell() {
        return feCell;
    }

    public void setFeCell(ColumnRow feCell) {
        this.feCell = feCell;
    }

    public int getInsertRowCount() {
        return insertRowCount;
    }

    /**
     * Stored as given, with no check for zero or negative counts.
     */
    public void setInsertRowCount(int insertRowCount) {
        this.insertRowCount = insertRowCount;
    }

    public int getDirector() {
        return director;
    }

    /**
     * Any int is accepted; this class defines no constants for its values.
     */
    public void setDirector(int director) {
        this.director = director;
    }

    public ColumnRow getAppendCell() {
        return appendCell;
    }

    public void setAppendCell(ColumnRow appendCell) {
        this.appendCell = appendCell;
    }
}
