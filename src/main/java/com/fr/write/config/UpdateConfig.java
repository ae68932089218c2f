/*
 * Runs a parameterised UPDATE that sets every non-key column of one row, matched by a WHERE built
 * from the row's data. dmlSubmit first asks whether an update is needed at all. simpleSubmit then
 * builds the WHERE, fetches or prepares the statement and binds the values, non-key columns first
 * and WHERE values after. Prepared statements are cached in pstmtMap by config, connection and
 * WHERE SQL text, and closeStatement drops those of one connection. After an update that changes
 * rows, the call-back record for the row is merged into the caller's map.
 */
package com.fr.write.config;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dml.Update;
import com.fr.data.core.db.dml.Where;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogLevel;
import com.fr.general.FRLogger;
import com.fr.script.Calculator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 更新配置
 */
public class UpdateConfig extends DMLConfig {

    /**
     * Keyed by StatementCacheKey, so one UPDATE statement is kept for each connection and WHERE
     * text.
     */
    protected Map pstmtMap = new HashMap();

    /**
     * Built on the first call of getColumnConfigListWithoutKey and reused as is after that.
     */
    private List columnConfigListWithoutKey = null;// 非Key列，减一次循环

    private CallBackRecord callBackRecord = CallBackRecordFactory.createCallBackRecord("update", this);

    /**
     * Returns 1 without touching the database when the update is skipped; otherwise it returns the
     * affected row count, or -1 from simpleSubmit. The record is merged only when dataMap is given
     * and at least one row changed.
     */
    public int dmlSubmit(Connection conn, Calculator calculator, Object[] data, Map dataMap) throws SQLException {
        if (isUpdateNeeded(calculator)) {
            int update_res = simpleSubmit(conn, calculator, data);
            if (dataMap != null && update_res > 0) {
                dataMap.putAll(callBackRecord.getRecord(conn, data));
            }
            return update_res;
        }
        return 1;
    }

    @Override
    protected int dmlSubmitBatch(int row, int count, Connection cn, Calculator cal, Object[] data, Map recordMap)
            throws SQLException {
        return this.dmlSubmit(cn, cal, data, recordMap);
    }

    /**
     * The same test as isUpdateNeeded, inverted: true only when update-selected is on and no
     * column is modified.
     */
    public boolean isIgnoreUpdate(Calculator c) {
        if (this.isUpdateSelected() && this.isAllNoChangedValue(c)) {
            return true;
        } else return false;
    }

    /**
     * 是否需要执行更新，返回false时跳过更新
     *
     * @return 勾选了更新选项且所有列均未修改时为false，否则为true
     */
    private boolean isUpdateNeeded(Calculator c) {
        if (this.isUpdateSelected() && this.isAllNoChangedValue(c)) {
            // 勾选了更新选项且所有值均未修改，则跳过更新
            return false;
        }
        //未勾选，或者有更新的值。
        return true;
    }

    /**
     * With no calculator, nothing can be judged, so a change is reported and the update runs. An
     * empty column list gives true.
     */
    private boolean isAllNoChangedValue(Calculator c) {
        if (c == null) {
            return false;
        }
        List columnList = this.columnConfigList;
        for (int i = 0; i < columnList.size(); i++) {
            ColumnConfig col = (ColumnConfig) columnList.get(i);
            if (col.isModified(c)) {
                return false;
            }
        }
        return true;
    }

    public int simpleSubmit(Connection conn, Object[] data) throws SQLException {
        return simpleSubmit(conn, null, data);
    }

    /**
     * Returns -1 when no WHERE is built, when there is no table, or when every column is a key,
     * since the SET list would then be empty.
     */
    public int simpleSubmit(Connection conn, Calculator c, Object[] data) throws SQLException {
        Where where = generateWhere(conn, data);
        if (where == null || table == null) {
            return -1;
        }
        //更新列集合不为空。
        if (getColumnConfigListWithoutKey().size() == 0) {
            return -1;
        }
        return update(conn, c, data, where);
    }


    private static boolean validate(Update update) {
        return !(update == null || update.getColumnCount() <= 0);
    }

    private int update(Connection conn, Calculator c, Object[] data, Where where) throws SQLException {
        // The WHERE SQL text is both the end of the statement and part of its cache key.
        PreparedStatement pstmt = getPreparedStatement(conn, c, where == null ? "" : where.toStatementSQLString(getDialect(conn)));
        fillUpdatePreparedStatement(pstmt, conn, where, data);
        return pstmt.executeUpdate();
    }

    /**
     * Builds UPDATE, the table, SET col=?,... and then the WHERE text. For example, key id and
     * non-key columns a and b on table t give UPDATE t SET a=?,b=? followed by whereString. Key
     * columns are left out in column order, and fillUpdatePreparedStatement must follow the same
     * order.
     */
    private PreparedStatement createPreparedStatement(Connection conn, Calculator c, String whereString) throws SQLException {
        int count;
        count = getColumnConfigCount();
        Dialect dialect = getDialect(conn);
        List statementList = new ArrayList();
        for (int i = 0; i < count; i++) {
            if (getColumnConfig(i).isKey()) {
                continue;
            }
            statementList.add(dialect.column2SQL(getColumnName(i)) + "=?");
        }
        String tableSQL = getTable(c).toStatementSQLString(dialect);
        String destinationClause = "";
        StringBuffer sb = new StringBuffer();
        sb.append(' ');
        final int size = statementList.size();
        for (int i = 0; i < size; i++) {
            sb.append(statementList.get(i));
            if (i < size - 1) {
                sb.append(',');
            }
        }
        sb.append(' ');
        String afterSet = sb.toString();
        String sql = "UPDATE " + tableSQL + " SET" + afterSet + whereString;
        // The SQL is written at info level, but only when debug logging is on.
        if (FRLogger.getLogger().isLoggable(FRLogLevel.DEBUG)) {
            FRLogger.getLogger().info(sql);
        }
        return conn.prepareStatement(sql.toString());
    }

    /**
     * selectedIndex counts only the non-key columns already bound. With columns id (key), a and b,
     * the values of a and b go to parameters 1 and 2, and the WHERE values start at 3.
     */
    private void fillUpdatePreparedStatement(PreparedStatement pstmt, Connection conn, Where where, Object[] data)
            throws SQLException {
        Dialect dialect = getDialect(conn);
        int index = 0;
        int selectedIndex = 0;
        int count = getColumnConfigCount();
        for (index = 0; index < count; index++) {
            ColumnConfig columnConfig = getColumnConfig(index);
            if (columnConfig.isKey()) {
                continue;
            }
            DBUtils.applyColumnTypeValue(dialect, conn, getTable(), columnConfig.getColumnName(), pstmt, selectedIndex + 1, this.getColumnType(columnConfig.getColumnName(), conn), data[index]);
            selectedIndex++;
        }
        if (where != null) {
            where.applyColumnTypeValue(dialect, conn, getTable(), pstmt, selectedIndex + 1);
        }
    }

    public String toString() {
        return "update " + (table == null ? "null" : table.toString()) + " " + super.toString();
    }

    private PreparedStatement getPreparedStatement(Connection conn, Calculator c, String whereString) throws SQLException {
        // A fresh key is built for the lookup and again for the put; they still match because
        // StatementCacheKey compares by value.
        PreparedStatement ps = (PreparedStatement) pstmtMap.get(new StatementCacheKey(conn, whereString));
        if (ps == null) {
            ps = createPreparedStatement(conn, c, whereString);
            pstmtMap.put(new StatementCacheKey(conn, whereString), ps);
        }
        return ps;
    }

    /**
     * 产生缓存key来缓存PreparedStatement对象，这里需要重写equals与hashCode方法
     */
    private class StatementCacheKey {
        private Connection conn;
        private String whereString;

        /**
         * Mixes the enclosing UpdateConfig, the connection and the WHERE text using the multiplier
         * 31, covering the same three fields that equals compares.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result
                    + getUpdateConfig().hashCode();
            result = prime * result + ((conn == null) ? 0 : conn.hashCode());
            result = prime * result
                    + ((whereString == null) ? 0 : whereString.hashCode());
            return result;
        }

        public StatementCacheKey(Connection conn, String whereString) {
            this.conn = conn;
            this.whereString = whereString;
        }

        /**
         * Keys are equal when their enclosing configs, connections and WHERE strings are all
         * equal, with two nulls counting as equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            final StatementCacheKey other = (StatementCacheKey) obj;
            if (!ComparatorUtils.equals(getUpdateConfig(), other.getUpdateConfig()))
                return false;
            if (conn == null) {
                if (other.conn != null)
                    return false;
            } else if (!ComparatorUtils.equals(conn, other.conn))
                return false;
            if (whereString == null) {
                if (other.whereString != null)
                    return false;
            } else if (!ComparatorUtils.equals(whereString, other.whereString))
                return false;
            return true;
        }

        public Connection getConn() {
            return conn;
        }

        public void setConn(Connection conn) {
            this.conn = conn;
        }

        public String getWhereString() {
            return whereString;
        }

        public void setWhereString(String whereString) {
            this.whereString = whereString;
        }

        /**
         * Returns the enclosing instance, so the owning config takes part in hashing and equality.
         */
        private UpdateConfig getUpdateConfig() {
            return UpdateConfig.this;
        }

    }

    /**
     * Matches connections by identity, closes each matching statement and removes it through the
     * iterator, which avoids a ConcurrentModificationException during the loop.
     */
    protected void closeStatement(Connection conn) throws SQLException {
        Iterator it = pstmtMap.keySet().iterator();
        while (it.hasNext()) {
            StatementCacheKey key = (StatementCacheKey) it.next();
            if (key.conn == conn) {
                DBUtils.closeStatement((Statement) pstmtMap.get(key));
                it.remove();
            }
        }
    }

    /**
     * 非KEY列列集合
     *
     * @return 非KEY列的ColumnConfig集合
     */
    public List getColumnConfigListWithoutKey() {
        // Filled once from columnConfigList; later changes to that list are not reflected here.
        if (columnConfigListWithoutKey == null) {
            columnConfigListWithoutKey = new ArrayList();
            for (int i = 0; i < columnConfigList.size(); i++) {
                ColumnConfig col = getColumnConfig(i);
                if (!col.isKey()) {
                    columnConfigListWithoutKey.add(col);
                }
            }
        }
        return columnConfigListWithoutKey;
    }

}
