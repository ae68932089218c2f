/*
 * Signals a unique-constraint violation and wraps the SQLException that reported it.
 */
package com.fr.data.dao;

import java.sql.SQLException;

/**
 * 违反唯一约束
 */
public class UniqueViolationException extends DAOException {
    public UniqueViolationException(SQLException cause) {
        super(cause);
    }
}
