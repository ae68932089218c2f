/*
 * Resolves a database connection by name from a properties file that the environment supplies. The
 * constructor reads only the charsets; createConnection reads the rest on each call. Because the
 * file is read again every time, edits to it take effect on the next connection.
 */
package com.fr.data.impl;

import com.fr.general.EnvProvider;
import com.fr.general.FRLogger;
import com.fr.general.GeneralContext;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.Properties;

/**
 * 按名字找的数据库连接. 连接定义在env的resources/connections.properties里:
 * name.driver, name.url, name.user, name.password, name.originalCharsetName, name.newCharsetName
 */
public class NameDatabaseConnection extends AbstractDatabaseConnection {
    private static final String FILE_NAME = "connections.properties";

    private String name;

    public NameDatabaseConnection(String name) {
        this.name = name;
        // A failure while reading the charsets is logged, not thrown, and leaves both charsets
        // unset.
        try {
            Properties properties = readProperties();
            setOriginalCharsetName(properties.getProperty(name + ".originalCharsetName"));
            setNewCharsetName(properties.getProperty(name + ".newCharsetName"));
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        }
    }

    private static Properties readProperties() throws Exception {
        Properties properties = new Properties();
        EnvProvider env = GeneralContext.getEnvProvider();
        // With no environment or no file, the properties are empty rather than an error being
        // raised.
        InputStream in = env == null ? null : env.readBean(FILE_NAME, "resources");
        if (in != null) {
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        }
        return properties;
    }

    public java.sql.Connection createConnection() throws Exception {
        Properties properties = readProperties();
        String url = properties.getProperty(name + ".url");
        if (url == null) {
            // A name without a url entry fails here, while a missing driver, user or password is
            // passed on as null.
            throw new SQLException("No database connection named " + name + " in resources/" + FILE_NAME);
        }
        // A throwaway JDBCDatabaseConnection with the default limit of 0 is built, so each call
        // opens a new direct connection.
        return new JDBCDatabaseConnection(properties.getProperty(name + ".driver"), url,
                properties.getProperty(name + ".user"), properties.getProperty(name + ".password")).createConnection();
    }

    public String toString() {
        return name;
    }
}
