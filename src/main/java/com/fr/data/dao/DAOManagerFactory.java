/*
 * Builds the operator that holds the connection and mappings and opens sessions.
 */
package com.fr.data.dao;

public class DAOManagerFactory {
    public static JDBCDataAccessObjectOperator createJDBCDAOManager(JDBCDataAccessObjectProperties properties) {
        return new JDBCDataAccessObjectOperator(properties);
    }
}
