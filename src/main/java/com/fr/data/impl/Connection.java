/*
 * Describes a database connection that can be stored as XML and opens java.sql.Connection objects,
 * along with the charset stored in the database and the charset to convert to.
 */
package com.fr.data.impl;

import com.fr.stable.xml.XMLable;

/**
 * 数据库连接的定义(可存为XML), 由它创建java.sql.Connection
 */
public interface Connection extends XMLable {
    java.sql.Connection createConnection() throws Exception;

    /**
     * 数据库里的字符集
     */
    String getOriginalCharsetName();

    /**
     * 转换成的字符集
     */
    String getNewCharsetName();
}
