/*
 * Defines zero-based row and column access to a dataset's values, plus a release step and a shared
 * empty instance. Callers can walk rows by testing hasRow without knowing the count up front.
 */
package com.fr.general.data;

/**
 * 数据集的数据模型: 按行列取值, 行列从0开始
 */
public interface DataModel {
    /**
     * 没有行也没有列的数据模型
     */
    DataModel EMPTY_DATAMODEL = new DataModel() {
        public int getColumnCount() {
            return 0;
        }

        public String getColumnName(int columnIndex) {
            return null;
        }

        // Reports no row for any index, so a loop testing hasRow(0) ends at once.
        public boolean hasRow(int rowIndex) {
            return false;
        }

        public int getRowCount() {
            return 0;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            return null;
        }

        // Nothing to free.
        public void release() {
        }
    };

    int getColumnCount() throws TableDataException;

    String getColumnName(int columnIndex) throws TableDataException;

    /**
     * 是否有第rowIndex行
     */
    boolean hasRow(int rowIndex) throws TableDataException;

    int getRowCount() throws TableDataException;

    Object getValueAt(int rowIndex, int columnIndex) throws TableDataException;

    /**
     * 释放模型占用的连接、缓存等资源
     */
    void release() throws Exception;
}
