/*
 * Database-specific SQL and type behaviour behind one interface; DialectFactory chooses the
 * implementation from the connection's product name and version, or falls back to a default one.
 */
package com.fr.data.core.db.dialect;

import com.fr.data.core.db.ColumnInformation;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.handler.SQLTypeHandlerFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 数据库方言: 生成与具体数据库相关的SQL片段
 */
public interface Dialect {

    /**
     * 字段名(或表名)转成SQL中的写法, 需要时加上引号
     */
    String column2SQL(String columnName);

    /**
     * 表(含模式)转成SQL中的写法
     */
    String table2SQL(Table table);

    /**
     * java.sql.Types类型及大小转成建表时的字段类型
     */
    String columnType2SQL(int columnType, String columnSize);

    /**
     * 自增长字段的类型声明
     */
    String createSequence(Connection conn, String tableName, String columnName, String columnType);

    String getCountSql(String sql);

    int getFetchSize();

    ColumnInformation[] getColumnInformation(Connection conn, ResultSet rs, String sql,
                                             String originalCharsetName, String newCharsetName) throws SQLException;

    /**
     * 取得刚插入记录的自增长值的SQL
     */
    String getIdentitySelectString(String tableSQL, String key, int keyType) throws Exception;

    boolean isSupportQueryWhileInsert(int insertResult);

    boolean supportsUniqueViolationExceptionCheck();

    boolean isUniqueViolationException(SQLException e);

    /**
     * 从数据库取出的值转换成java中的值
     */
    Object parseValue(Object value, int sqlType);

    void setAutoCommit(Connection conn, boolean autoCommit) throws SQLException;

    /**
     * DBUtils.applyColumnTypeValue builds this factory and fetches a handler by java.sql.Types
     * code to bind each value.
     */
    SQLTypeHandlerFactory buildSQLTypeHandlerFactory();
}
