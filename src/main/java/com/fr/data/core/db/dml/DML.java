/*
 * Serves as the base for parameterized statements. A subclass renders SQL with ? placeholders from
 * its column list, and createPreparedStatement prepares that SQL and then calls applyValues.
 * applyValues binds the values from index 1 in the same order the placeholders appear, so any
 * override must keep the binding order in step with the rendered SQL. A null dialect is detected
 * from the connection. execute runs the statement and closes it without committing.
 */
package com.fr.data.core.db.dml;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * 带参数的SQL语句: 由方言生成SQL, 值通过类型处理器绑定
 */
public abstract class DML {
    protected Table table;
    protected Dialect dialect;
    /**
     * Holds ColumnValue entries. Insert and Update use them as column/value pairs, and Select uses
     * them as names only.
     */
    protected List columns = new ArrayList();

    protected DML(Table table, Dialect dialect) {
        this.table = table;
        this.dialect = dialect;
    }

    /**
     * 增加一个带值的字段
     *
     * @param name  字段名
     * @param type  java.sql.Types
     * @param value 值
     */
    public void addColumn(String name, int type, Object value) {
        // The relation is fixed to EQUALS, because value columns are rendered as bare names or
        // "name = ?".
        columns.add(new ColumnValue(name, type, Where.EQUALS, value));
    }

    public int getColumnCount() {
        return columns.size();
    }

    public abstract String toStatementSQLString(Dialect dialect);

    /**
     * 从第一个参数起绑定语句中所有的值
     */
    protected void applyValues(Dialect dialect, Connection conn, PreparedStatement ps) throws SQLException {
        applyColumns(columns, dialect, conn, table, ps, 1);
    }

    /**
     * Binds each entry through DBUtils by its declared type, in list order, and returns the next
     * free index. For example, three columns starting at 1 bind indexes 1 to 3 and return 4.
     */
    static int applyColumns(List columns, Dialect dialect, Connection conn, Table table, PreparedStatement ps, int index)
            throws SQLException {
        for (int i = 0; i < columns.size(); i++) {
            ColumnValue c = (ColumnValue) columns.get(i);
            DBUtils.applyColumnTypeValue(dialect, conn, table, c.name, ps, index++, c.type, c.value);
        }
        return index;
    }

    public PreparedStatement createPreparedStatement(Connection conn) throws SQLException {
        // When no dialect was given, it is detected from the connection on every call.
        return createPreparedStatement(conn, dialect == null ? DialectFactory.generateDialect(conn) : dialect, false);
    }

    /**
     * @param returnGeneratedKeys 执行后是否要取自增长的主键
     */
    public PreparedStatement createPreparedStatement(Connection conn, Dialect dialect, boolean returnGeneratedKeys)
            throws SQLException {
        // The SQL and the binding both use the dialect passed here, not the field.
        String sql = toStatementSQLString(dialect);
        PreparedStatement ps = returnGeneratedKeys ? prepareStatement(conn, sql) : conn.prepareStatement(sql);
        try {
            applyValues(dialect, conn, ps);
        } catch (SQLException e) {
            // If binding fails, the statement is closed before the exception propagates, so the
            // caller never receives a half-bound statement.
            DBUtils.closeStatement(ps);
            throw e;
        }
        return ps;
    }

    /**
     * 执行后要取自增长主键的语句
     */
    protected PreparedStatement prepareStatement(Connection conn, String sql) throws SQLException {
        // Insert overrides this to ask the driver for a named key column instead.
        return conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
    }

    /**
     * 执行并关闭语句, 不提交
     *
     * @return 影响的行数
     */
    public int execute(Connection conn) throws SQLException {
        PreparedStatement ps = createPreparedStatement(conn);
        try {
            // Only the row count is returned; any generated keys are reachable only through
            // createPreparedStatement with returnGeneratedKeys.
            return ps.executeUpdate();
        } finally {
            DBUtils.closeStatement(ps);
        }
    }

    /**
     * Renders each quoted name followed by the suffix, joined by the separator. For example,
     * columns a and b with suffix " = ?" and separator ", " give "a = ?, b = ?".
     */
    static String join(List columns, Dialect dialect, String suffix, String separator) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < columns.size(); i++) {
            sb.append(i > 0 ? separator : "").append(dialect.column2SQL(((ColumnValue) columns.get(i)).name)).append(suffix);
        }
        return sb.toString();
    }

    /**
     * A shared holder used by DML, Where and Select. relation is a Where relation constant, or in
     * Select's ordering it marks 0 for ascending and 1 for descending.
     */
    static class ColumnValue {
        String name;
        int type;
        int relation;
        Object value;

        ColumnValue(String name, int type, int relation, Object value) {
            this.name = name;
            this.type = type;
            this.relation = relation;
            this.value = value;
        }
    }
}
