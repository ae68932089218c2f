/*
 * Runs the dialect-free statements built by DaoMapperUtils on the connection the session last set,
 * and leaves the JDBC work to JdbcOperator. The connection, transaction flag and dialect are
 * mutable fields that must be set before a call. After each call the connection is closed unless
 * the call ran in a transaction; in a transaction, commit and close are left to whoever set the
 * connection.
 */
package com.fr.data.dao;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dml.DML;
import com.fr.data.core.db.dml.Delete;
import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Select;
import com.fr.data.core.db.dml.Update;

import java.sql.Connection;

/**
 * 在会话给的连接上执行语句. 不在事务中时每次执行完关闭连接, 在事务中既不提交也不关闭
 */
public class JDBCDataAccessObjectTemplate {
    // 每次执行先把conn/transaction复制到局部变量: 查询中嵌套的session.load会在外层查询运行时给模板换上另一个连接
    private Connection conn;
    /**
     * When true, calls leave the connection open and uncommitted.
     */
    private boolean transaction;
    /**
     * Turns Insert, Select and DML objects into SQL; query() takes finished SQL text and does not
     * use it.
     */
    private Dialect dialect;

    public void setConn(Connection conn) {
        this.conn = conn;
    }

    public void setTransaction(boolean transaction) {
        this.transaction = transaction;
    }

    public void setDialect(Dialect dialect) {
        this.dialect = dialect;
    }

    /**
     * @return 自增的主键值(returnGeneratedKey为true时), 否则为更新的行数
     */
    public Object execute(Insert insert, boolean returnGeneratedKey) throws Exception {
        Connection c = conn;
        boolean t = transaction;
        try {
            return JdbcOperator.execute(c, dialect, insert, returnGeneratedKey);
        } finally {
            close(c, t);
        }
    }

    /**
     * Used for Update and Delete; returns the affected row count.
     */
    public int execute(DML dml) throws Exception {
        Connection c = conn;
        boolean t = transaction;
        try {
            return JdbcOperator.execute(c, dialect, dml);
        } finally {
            close(c, t);
        }
    }

    public int executeUpdate(Update update) throws Exception {
        return execute(update);
    }

    public int executeDelete(Delete delete) throws Exception {
        return execute(delete);
    }

    /**
     * The extractor runs while the connection is still open, and the close comes only after it
     * returns.
     */
    public <T> T executeQuery(Select select, ResultSetExtractor<T> extractor) throws Exception {
        Connection c = conn;
        boolean t = transaction;
        try {
            return JdbcOperator.executeQuery(c, dialect, select, extractor);
        } finally {
            close(c, t);
        }
    }

    /**
     * For raw SQL text such as the IN-list query from createSelectSQLByListFiledValue; no dialect
     * is applied.
     */
    public <T> T query(String sql, ResultSetExtractor<T> extractor) throws Exception {
        Connection c = conn;
        boolean t = transaction;
        try {
            return JdbcOperator.query(c, sql, extractor);
        } finally {
            close(c, t);
        }
    }

    /**
     * Outside a transaction each call owns its connection, so it is closed here; inside one it
     * stays open for later statements.
     */
    private static void close(Connection c, boolean inTransaction) {
        if (!inTransaction) {
            DBUtils.closeConnection(c);
        }
    }
}
