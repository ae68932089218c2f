/*
 * Static JDBC helpers that run either SQL text or statement objects that build their own
 * PreparedStatement for a connection and dialect. Each helper closes the statement, and any result
 * set it opens, in finally blocks, so they are released on failure too. Connections are never
 * closed or committed here. Query helpers hand the open ResultSet to a ResultSetExtractor and
 * return what it produces.
 */
package com.fr.data.dao;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dml.DML;
import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Select;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 在给定连接上执行SQL. 关闭自己建的语句和结果集, 不关闭连接也不提交
 */
public class JdbcOperator {
    /**
     * Only static helpers, so no instances.
     */
    private JdbcOperator() {
    }

    /**
     * Runs SQL text without reading any result.
     */
    public static void execute(Connection conn, String sql) throws SQLException {
        Statement stmt = conn.createStatement();
        try {
            stmt.execute(sql);
        } finally {
            DBUtils.closeStatement(stmt);
        }
    }

    public static <T> T query(Connection conn, String sql, ResultSetExtractor<T> extractor) throws Exception {
        Statement stmt = conn.createStatement();
        try {
            return extract(stmt.executeQuery(sql), extractor);
        } finally {
            DBUtils.closeStatement(stmt);
        }
    }

    public static <T> T executeQuery(Connection conn, Dialect dialect, Select select, ResultSetExtractor<T> extractor)
            throws Exception {
        // false: a query needs no generated keys.
        PreparedStatement ps = select.createPreparedStatement(conn, dialect, false);
        try {
            return extract(ps.executeQuery(), extractor);
        } finally {
            DBUtils.closeStatement(ps);
        }
    }

    private static <T> T extract(ResultSet rs, ResultSetExtractor<T> extractor) throws Exception {
        // The extractor must finish reading before the result set is closed, so it cannot hand rs
        // back for later use.
        try {
            return extractor.extractData(rs);
        } finally {
            DBUtils.closeResultSet(rs);
        }
    }

    /**
     * @param returnGeneratedKey 为true时返回数据库生成的主键(Number, 没有时为null), 否则返回插入的行数
     */
    public static Serializable execute(Connection conn, Dialect dialect, Insert insert, boolean returnGeneratedKey)
            throws SQLException {
        // Generated keys are requested from the driver only when the caller wants them.
        PreparedStatement ps = insert.createPreparedStatement(conn, dialect, returnGeneratedKey);
        try {
            int count = ps.executeUpdate();
            if (!returnGeneratedKey) {
                // Without key return, the row count is returned boxed as an Integer.
                return new Integer(count);
            }
            ResultSet rs = ps.getGeneratedKeys();
            try {
                // Only the first column of the first generated-key row is read; if there is no
                // row, the result is null.
                return rs.next() ? (Serializable) rs.getObject(1) : null;
            } finally {
                DBUtils.closeResultSet(rs);
            }
        } finally {
            DBUtils.closeStatement(ps);
        }
    }

    /**
     * @return 影响的行数
     */
    public static int execute(Connection conn, Dialect dialect, DML dml) throws SQLException {
        // Covers Update and Delete; the count comes from executeUpdate.
        PreparedStatement ps = dml.createPreparedStatement(conn, dialect, false);
        try {
            return ps.executeUpdate();
        } finally {
            DBUtils.closeStatement(ps);
        }
    }
}
