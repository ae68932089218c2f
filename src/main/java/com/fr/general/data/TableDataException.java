/*
 * Checked exception for failures while reading dataset values; DataModel's accessors throw it.
 */
package com.fr.general.data;

/**
 * 取数据集数据时出错
 */
public class TableDataException extends Exception {
    private static final long serialVersionUID = 1L;

    public TableDataException(String message) {
        super(message);
    }

    public TableDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
