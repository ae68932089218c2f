/*
 * Holds a column's length, optionally with a second number, and renders it as "n" or "n,m" text.
 * Column.toSQL passes that text to the dialect when building a type.
 */
package com.fr.data.core.db.tableObject;

import com.fr.stable.FCloneable;

/**
 * 字段大小
 */
public class ColumnSize implements FCloneable {
    /**
     * With the no-argument constructor the size is 50 and renders as "50".
     */
    private int first = 50;
    /**
     * The value -99 in second marks that no second number is present.
     */
    private int second = outLength;
    private static final int outLength = -99;

    /**
     * 构造方法
     */
    public ColumnSize() {
    }

    /**
     * 构造方法
     * @param first 一个参数的大小
     */
    public ColumnSize(int first) {
        // A single-number size leaves second at the marker, so new ColumnSize(255) renders as
        // "255".
        this.init(first, ColumnSize.outLength);
    }

    /**
     * 构造方法
     * @param first 第一个参数
     * @param second 通常用于精度
     */
    public ColumnSize(int first, int second) {
        this.init(first, second);
    }

    private void init(int f, int s) {
        this.first = f;
        this.second = s;
    }

    /**
     * 转换成字符串, 通常用于SQL语句当中
     * @return 字符串格式的字段大小
     */
    public String toString() {
        // new ColumnSize(10, 2) renders as "10,2". Passing -99 explicitly as the second value
        // gives the same text as omitting it.
        return this.second == ColumnSize.outLength ? new StringBuffer()
                .append(this.first).toString() : new StringBuffer()
                .append(this.first).append(',').append(this.second).toString();
    }

    /**
     * 拷贝
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * 拷贝一个新的ColumnSize
     */
    public ColumnSize cloneNew() {
        ColumnSize newOne;
        try {
            // If clone throws CloneNotSupportedException, the catch block copies both fields by
            // hand, so callers always get a new object.
            newOne = (ColumnSize) this.clone();
        } catch (CloneNotSupportedException e) {
            newOne = new ColumnSize();
            newOne.first = this.first;
            newOne.second = this.second;
        }

        return newOne;
    }
}
