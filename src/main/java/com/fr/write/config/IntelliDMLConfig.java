/*
 * Writes one row of data into a table as a delete, an update or an insert, choosing by the row's
 * key columns and the calculator's state. dmlSubmit builds a WHERE from the data. If that WHERE is
 * valid and a key column is marked deleted, it runs a DELETE; otherwise it tries an update through
 * a lazily made UpdateConfig and then checks with a SELECT whether the row exists. Only when no
 * row matched and no column row is marked deleted does it hand the data to a lazily made
 * InsertConfig. Both delegates get this object's table, column list and submit job list by
 * reference through copyConfig, and setTable pushes a new table to any delegate already made.
 */
package com.fr.write.config;

import com.fr.cache.list.IntList;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.Delete;
import com.fr.data.core.db.dml.InsertOrUpdate;
import com.fr.data.core.db.dml.Select;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.dml.Where;
import com.fr.general.FRLogger;
import com.fr.script.Calculator;
import com.fr.stable.StableUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 尽量现表中进行检索，如果无值则直接插入
 */

public class IntelliDMLConfig extends DMLConfig {

    /**
     * Made on first need by dmlSubmit or simpleSubmit, then reused for every later insert.
     */
    private InsertConfig insertConfig = null;

    /**
     * Maps each Connection to the INSERT statement prepared for it, so each connection reuses one
     * statement.
     */
    protected Map pstmtMap = new HashMap();

    /**
     *对应执行的DELTE配置
     */
    private DeleteConfig deleteConfig = null;

    /**
     * 对应的UPDATE配置
     */
    private UpdateConfig updateConfig = null;


    /**
     * Returns -1 when there is nothing to write, or when the row is marked deleted and nothing
     * matched; otherwise it returns the count from the DELETE, the update path or the insert
     * delegate. The delete check runs before the update, and the insert runs only after tryUpdate
     * has reported -1, meaning no matching row.
     */
    protected int dmlSubmit(Connection conn, Calculator c, Object[] data, Map recordMap) throws SQLException {
        if (getColumnConfigCount() == 0 || table == null) {
            return -1;
        }

        Dialect dialect = DialectFactory.generateDialect(conn);
        Where where = generateWhere(conn, data);

        // When Where.validate rejects the WHERE built from data, the delete and update steps are
        // skipped and the row goes straight to the deleted-row check.
        if (Where.validate(where)) {
            // 判断key列的加了是否需要删除。
            if (doDelete(c)) {
                Delete del = new Delete(getTable(c), where, dialect);

                return del.execute(conn);
            }

            int upd_res = tryUpdate(conn, c, data, dialect, where, recordMap);
            if (upd_res != -1) {
                return upd_res;
            }
        }
        // A row marked deleted that matched nothing has nothing to insert, so -1 is returned.
        if (isDeleted(c)) {
            return -1;
        }

        if (insertConfig == null) {
            insertConfig = new InsertConfig();
            copyConfig(insertConfig);
        }

        return insertConfig.dmlSubmit(conn, c, data, recordMap);
    }

    /**
     * row and count are ignored, so each batched row goes through the single-row path.
     */
    @Override
    protected int dmlSubmitBatch(int row, int count, Connection cn, Calculator cal, Object[] data, Map recordMap)
            throws SQLException {
        return this.dmlSubmit(cn, cal, data, recordMap);
    }

    /**
     * Follows the same update-then-insert path as dmlSubmit but with no calculator, so there is no
     * delete handling and no record map.
     */
    public void simpleSubmit(Connection conn, Dialect dialect, Object[] data) throws SQLException {
        if (getColumnConfigCount() == 0 || table == null) {
            return;
        }
        Where where = generateWhere(conn, data);
        if (Where.validate(where)) {
            int upd_res = tryUpdate(conn, null, data, dialect, where, null);
            if (upd_res != -1) {
                return;
            }
        }
        if (insertConfig == null) {
            insertConfig = new InsertConfig();
            copyConfig(insertConfig);
        }
        insertConfig.simpleSubmit(conn, data);
    }

    /**
     * Returns the positive count from the update delegate, or 0 when the update changed nothing
     * but a row matching where exists, or -1 when no such row exists and the caller should insert.
     * For example, an update returning 0 followed by a SELECT that finds a row gives 0, and no
     * insert follows.
     */
    private int tryUpdate(Connection conn, Calculator c, Object[] data, Dialect dialect, Where where, Map dataMap)
            throws SQLException {
        int updateReturnValue;
        if (updateConfig == null) {
            updateConfig = new UpdateConfig();
            copyConfig(updateConfig);
        }
        // UpdateConfig.dmlSubmit also returns 1 when it skips an unneeded update, and that value
        // is passed on here as success.
        if ((updateReturnValue = updateConfig.dmlSubmit(conn, c, data, dataMap)) > 0) {
            return updateReturnValue;
        }

        Select select = new Select(table, where, dialect);
        ResultSet rs = null;
        PreparedStatement pstmt = null;

        try {
            pstmt = select.createPreparedStatement(conn);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                // 记录已存在，不需要更新
                return 0;
            }
        } catch (SQLException e) {
            // The error is logged and rethrown, and the finally block still closes the result set
            // and the statement.
            FRLogger.getLogger().error(e.getMessage(), e);
            throw e;
        } finally {
            com.fr.data.core.db.DBUtils.closeResultSet(rs);
            com.fr.data.core.db.DBUtils.closeStatement(pstmt);
        }
        return -1;
    }

    /**
     * Plain field assignment, so the delegate shares this config's list objects and later changes
     * to those lists show in both.
     */
    private void copyConfig(DMLConfig delegate) {
        delegate.table = this.table;
        delegate.columnConfigList = this.columnConfigList;
        delegate.submitJobList = this.submitJobList;
        delegate.setUpdateSelected(isUpdateSelected());
    }

    /**
     * Existing delegates get the new table here; delegates made later take it through copyConfig.
     */
    public void setTable(Table table) {
        this.table = table;
        if (insertConfig != null) {
            insertConfig.table = table;
        }
        if (deleteConfig != null) {
            deleteConfig.table = table;
        }
        if (updateConfig != null) {
            updateConfig.table = table;
        }
    }

    /**
     * Closes this config's INSERT statement for conn, then asks each existing delegate to close
     * its own statements for that connection.
     */
    protected void closeStatement(Connection conn) throws SQLException {
        PreparedStatement pstmt = (PreparedStatement) pstmtMap.get(conn);
        if (pstmt != null) {
            pstmt.close();
        }
        if (insertConfig != null) {
            insertConfig.closeStatement(conn);
        }
        if (deleteConfig != null) {
            deleteConfig.closeStatement(conn);
        }
        if (updateConfig != null) {
            updateConfig.closeStatement(conn);
        }
    }

    /**
     * Builds an INSERT over every configured column. For example, columns a and b on table t give
     * INSERT INTO t (a,b) VALUES (?,?), with the names written by the dialect. Returns null when
     * there are no columns.
     */
    protected PreparedStatement createPreparedStatement(Connection conn)
            throws SQLException {
        IntList columnSelectedList = new IntList();
        List statementList = new ArrayList();
        List questionList = new ArrayList();
        Dialect dialect = DialectFactory.generateDialect(conn);

        int count = getColumnConfigCount();
        for (int i = 0; i < count; i++) {
            statementList.add(dialect.column2SQL(getColumnConfig(i)
                    .getColumnName()));
            questionList.add("?");
            columnSelectedList.add(i);
        }

        if (questionList.isEmpty())
        {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        sb.append("INSERT INTO ").append(getTable().toStatementSQLString(dialect))
                .append(" (").append(StableUtils.join(statementList, ","))
                .append(")").append(" VALUES (")
                .append(StableUtils.join(questionList, ",")).append(")");

        return conn.prepareStatement(sb.toString());
    }

    /**
     * Binds data[i] to parameter i+1 for each column, so data must hold at least one value per
     * column, in column order.
     */
    private void fillInsertedPreparedStatement(PreparedStatement pstmt,
                                               Connection cl, Object[] data)
            throws SQLException {
        for (int i = 0; i < getColumnConfigCount(); i++) {
            DBUtils.applyColumnTypeValue(DialectFactory.generateDialect(cl), cl, getTable(), getColumnName(i), pstmt, i + 1,
                    this.getColumnType(this.getColumnName(i), cl), data[i]);
        }
    }

    private int insert(Connection conn, Object[] data) throws SQLException {
        PreparedStatement pstmt = getPreparedStatement(conn);
        fillInsertedPreparedStatement(pstmt, conn, data);
        return pstmt.executeUpdate();
    }

    /**
     * True when any key column reports itself deleted under the calculator; this is what makes
     * dmlSubmit issue a DELETE.
     */
    private boolean doDelete(Calculator c) {
        for (int i = 0; i < getColumnConfigCount(); i++) {
            ColumnConfig config = getColumnConfig(i);
            if (config.isKey() && config.isDeleted(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike doDelete, this checks every column, key or not, using the row-level delete flag.
     */
    private boolean isDeleted(Calculator c) {
        for (int i = 0; i < getColumnConfigCount(); i++) {
            if (getColumnConfig(i).isDeletedColumnRow(c)) {
                return true;
            }
        }
        return false;
    }

    private void addColumn2InsertOrUpdate(InsertOrUpdate iou, Calculator c,
                                          Object[] data, Connection conn) {
        int count = getColumnConfigCount();
        for (int i = 0; i < count; i++) {
            ColumnConfig col = getColumnConfig(i);
            // Because && binds before ||, a column is skipped only on an update: when it is a key,
            // or when it is set to skip unmodified values and has not changed. An insert adds
            // every column.
            if (col.isKey() && iou.isUpdate() ||
                    iou.isUpdate() && col.isSkipUnmodified()
                            && !col.isModified(c)) {
                continue;
            }

            String columnName = col.getColumnName();
            iou.addColumn(columnName, this.getColumnType(columnName, conn),
                    data[i]);
        }
    }

    public String toString() {
        return "update/insert into "
                + (table == null ? "null" : table.toString())
                + " " + super.toString();
    }

    /**
     * On a miss the statement is created and stored under conn.
     */
    protected PreparedStatement getPreparedStatement(Connection conn) throws SQLException {
        PreparedStatement ps = (PreparedStatement) pstmtMap.get(conn);
        if (ps == null) {
            ps = createPreparedStatement(conn);
            pstmtMap.put(conn, ps);
        }
        return ps;
    }

    /**
     * Makes the update delegate lazily, as tryUpdate does, and lets it decide.
     */
    @Override
    protected boolean isIgnoreUpdate(Calculator c) {
        if (updateConfig == null) {
            updateConfig = new UpdateConfig();
            copyConfig(updateConfig);
        }
        return updateConfig.isIgnoreUpdate(c);
    }
}
