/*
 * Static JDBC helpers. They locate the embedded HSQLDB under the environment directory, bind
 * values through dialect type handlers, and read column names and types from metadata. They also
 * recognise and run stored-procedure calls and close resources quietly. Apart from
 * closeConnection, no method closes the connection it is given. remoteProcedureCall hands its open
 * statement back to the caller.
 */
package com.fr.data.core.db;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dml.Table;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.general.FRLogger;
import com.fr.general.GeneralContext;
import com.fr.stable.StringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Pattern;

/**
 * 数据库操作的工具方法
 */
public class DBUtils {
    /**
     * Accepts "{call p(?)}", "{? = call p}" and "call p(...)" in any case and after leading
     * blanks. DOTALL lets the call span lines, and a whitespace character must follow call.
     */
    private static final Pattern PROCEDURE = Pattern.compile("^\\s*\\{\\s*(\\?\\s*=\\s*)?call\\s.*|^\\s*call\\s.*",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private DBUtils() {
    }

    /**
     * 环境目录下的内置HSQLDB文件数据库 <env>/<name>/<name>, 用户SA
     *
     * @param name           数据库名
     * @param maxConnections 连接池大小
     */
    public static JDBCDatabaseConnection getEmbeddedDB(String name, int maxConnections) {
        // With environment path /work and name logdb, the database files sit under /work/logdb
        // with base name logdb.
        String path = new File(new File(GeneralContext.getEnvProvider().getPath(), name), name).getAbsolutePath();
        // Backslashes become slashes so that Windows paths form a valid JDBC URL.
        JDBCDatabaseConnection db = new JDBCDatabaseConnection("org.hsqldb.jdbc.JDBCDriver",
                "jdbc:hsqldb:file:" + path.replace('\\', '/'), "SA", "");
        db.setMaxConnections(maxConnections);
        return db;
    }

    /**
     * 用该字段类型的处理器绑定值
     */
    public static void applyColumnTypeValue(Dialect dialect, Connection conn, Table table, String columnName,
                                            PreparedStatement ps, int index, int columnType, Object value) throws SQLException {
        // The dialect's factory supplies a handler for the java.sql.Types code, and that handler
        // does the binding.
        dialect.buildSQLTypeHandlerFactory().getTypeHandler(new Integer(columnType)).setValue(ps, index, value, columnType);
    }

    /**
     * 结果集各列的名字(按字符集转换)和类型
     */
    public static ColumnInformation[] checkInColumnInformationByMetaData(ResultSetMetaData meta, String originalCharsetName,
                                                                         String newCharsetName) throws SQLException {
        ColumnInformation[] infos = new ColumnInformation[meta.getColumnCount()];
        for (int i = 0; i < infos.length; i++) {
            // JDBC columns start at 1, hence i + 1; the label gives the column alias when one is
            // set.
            String name = meta.getColumnLabel(i + 1);
            // Names are re-decoded only when both charsets are non-blank; an unknown charset is
            // logged and the raw name kept.
            if (name != null && StringUtils.isNotBlank(originalCharsetName) && StringUtils.isNotBlank(newCharsetName)) {
                try {
                    name = new String(name.getBytes(originalCharsetName), newCharsetName);
                } catch (UnsupportedEncodingException e) {
                    FRLogger.getLogger().error(e.getMessage(), e);
                }
            }
            infos[i] = new ColumnInformation(name, meta.getColumnType(i + 1));
        }
        return infos;
    }

    /**
     * 执行查询取得其结果的列名, 出错时为空数组
     */
    public static String[] checkInColumnNames(Connection conn, String sql) {
        Statement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.createStatement();
            // Only metadata is needed, so at most one row is fetched.
            stmt.setMaxRows(1);
            rs = stmt.executeQuery(sql);
            ResultSetMetaData meta = rs.getMetaData();
            String[] names = new String[meta.getColumnCount()];
            for (int i = 0; i < names.length; i++) {
                names[i] = meta.getColumnLabel(i + 1);
            }
            return names;
        } catch (SQLException e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            // Any SQL error is logged and yields an empty array; the finally block closes the
            // result set and then the statement on every path.
            return new String[0];
        } finally {
            closeResultSet(rs);
            closeStatement(stmt);
        }
    }

    /**
     * {call p(...)}, {?= call p(...)} 或 call p(...)
     */
    public static boolean isProcedure(String sql) {
        return sql != null && PROCEDURE.matcher(sql).matches();
    }

    /**
     * 调用存储过程
     *
     * @return {语句, 第一个结果集(没有时为null)}
     */
    public static Object[] remoteProcedureCall(Connection conn, String sql) throws SQLException {
        CallableStatement cs = conn.prepareCall(sql);
        try {
            boolean isResultSet = cs.execute();
            // Skips update counts until a result set appears or the results run out, which is
            // false with an update count of -1. A procedure that updates 3 rows and then selects
            // returns that select.
            while (!isResultSet && cs.getUpdateCount() != -1) {
                isResultSet = cs.getMoreResults();
            }
            // The statement stays open so the caller can read the result set and close the
            // statement afterwards.
            return new Object[]{cs, isResultSet ? cs.getResultSet() : null};
        } catch (SQLException e) {
            // On failure the statement is closed here before the exception is rethrown.
            closeStatement(cs);
            throw e;
        }
    }

    /**
     * These helpers skip null and log rather than throw SQLException, so they can run in finally
     * blocks without hiding an earlier error.
     */
    public static void rollback(Connection conn) {
        if (conn != null) {
            try {
                conn.rollback();
            } catch (SQLException e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
    }

    public static void closeConnection(Connection conn) {
        if (conn != null) {
            try {
                conn.close();
            } catch (SQLException e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
    }

    public static void closeStatement(Statement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
            } catch (SQLException e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
    }

    public static void closeResultSet(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
    }
}
