/*
 * Checked exception for data access failures, built from a message or wrapping a cause.
 */
package com.fr.data.dao;

/**
 * 数据访问出错
 */
public class DAOException extends Exception {
    public DAOException(String message) {
        super(message);
    }

    public DAOException(Exception cause) {
        super(cause);
    }
}
