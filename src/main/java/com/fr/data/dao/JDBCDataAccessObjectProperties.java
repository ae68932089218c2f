/*
 * Holds the connection definition used to open JDBC connections and the array of object-table
 * mappings that the operator indexes by key.
 */
package com.fr.data.dao;

import com.fr.data.impl.Connection;

/**
 * 数据访问的属性: 数据连接和对象-表的映射
 */
public class JDBCDataAccessObjectProperties {
    private Connection connection;
    private ObjectTableMapper[] objectTableMappers;

    public JDBCDataAccessObjectProperties(Connection connection, ObjectTableMapper[] objectTableMappers) {
        this.connection = connection;
        this.objectTableMappers = objectTableMappers;
    }

    public Connection getConnection() {
        return connection;
    }

    public ObjectTableMapper[] getObjectTableMappers() {
        return objectTableMappers;
    }
}
