/*
 * Abstract hooks for walking a result set row by row and column by column. Only checkLastAndBreak
 * has a default, and it never asks the walk to stop.
 */
package com.fr.data.impl;

import com.fr.general.data.TableDataException;

/**
 * AbstractDBDataModel遍历结果集时的回调
 */
public abstract class IterateResultSetListener {
    /**
     * 遍历开始前
     */
    protected abstract void init();

    /**
     * 读一行之前
     * @return 是否读这一行的各列
     */
    protected abstract boolean beforeGetValuesbyRowIndex(int columnCount);

    /**
     * Receives each column value read from the current row, together with that column's index.
     */
    protected abstract void afterGetValueByColumnRowIndex(Object value, int columnIndex) throws TableDataException;

    /**
     * 读取某列出错时
     */
    protected abstract void exceptionOnGetValueByColumnRowIndex(int columnIndex);

    /**
     * 读完一行的各列后是否停止遍历(不再调用afterGetValuesByRowIndex)
     */
    protected boolean checkLastAndBreak() {
        return false;
    }

    /**
     * 读完一行后
     * @return 是否结束遍历
     */
    protected abstract boolean afterGetValuesByRowIndex() throws TableDataException;

    /**
     * 结果集读完后
     */
    protected abstract void afterIterator();
}
