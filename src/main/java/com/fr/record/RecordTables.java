/*
 * Declares six logging tables and keeps their live copies in step with that declaration. When the
 * table list is initialised, each table object is registered. One connection with auto-commit off
 * is then opened, and each table is probed for "sql" and "browser" columns. Any column found
 * missing is added as VARCHAR(2047) and committed on its own. Separately, generateIndexs takes a
 * caller's connection and fills indexList with one CREATE INDEX statement per table. Each index
 * covers logtime plus either type or username. Each statement runs and commits independently, and
 * errors that report an existing index are not logged.
 */
package com.fr.record;

import com.fr.base.FRContext;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.AddColumn;
import com.fr.data.core.db.dml.Select;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.AbstractModuleTables;
import com.fr.data.core.db.tableObject.AbstractTableObject;
import com.fr.data.core.db.tableObject.Column;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.general.FRLogger;
import com.fr.stable.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class RecordTables extends AbstractModuleTables {
    /**
     * Filled by initIndexList and read by generateIndexs in the same order the builders are
     * called.
     */
    private List<String> indexList = new ArrayList<String>();

    @Override
    protected void initTableObjectList() {
        // addNewColumnToTable visits the tables in this registration order.
        tableObjectList.add(new FR_EXECUTERECORD());
        tableObjectList.add(new FR_EXPORTRECORD());
        tableObjectList.add(new FR_PRINTRECORD());
        tableObjectList.add(new FR_ERRORRECORD());
        tableObjectList.add(new FR_SCHEDULERECORD());
        tableObjectList.add(new FR_FSRECORD());

        // Must run after every table object is registered, because it walks tableObjectList.
        addNewColumnToTable();
    }

    private void addNewColumnToTable() {
        Connection conn = null;
        try {
            // One connection serves every probe and ALTER here. Auto-commit is off, so
            // addColumnsToTable commits or rolls back each added column by itself.
            conn = DBRecordManager.getDB().createConnection();
            conn.setAutoCommit(false);
            // This dialect is handed to AddColumn, while findColumnInTable derives its own from
            // the same connection.
            Dialect dialect = DialectFactory.generateDialect(conn);

            int size = tableObjectList.size();
            for (int i = 0; i < size; i++) {
                Table tab = tableObjectList.get(i).getTable();
                if (tab != null) {
                    checkNewColumn(conn, dialect, tab);
                }
            }


        } catch (Exception e) {
            // An exception reaching here skips the tables not yet visited, and only its message is
            // logged, without a stack trace; the finally still closes the connection.
            FRContext.getLogger().error(e.getMessage());
        } finally {
            DBUtils.closeConnection(conn);
        }
    }

    /**
     * Probing first means ALTER runs only for absent columns. For example, fr_fsrecord declares
     * browser but no sql, so a live copy lacking sql gets only sql added, as VARCHAR(2047). A
     * failed probe counts as absent and leads to an ADD attempt.
     */
    private void checkNewColumn(Connection conn, Dialect dialect, Table tab) {
        if (!findColumnInTable("sql", conn, tab)) {
            addColumnsToTable(new Column("sql", Types.VARCHAR, new ColumnSize(2047)), conn, tab, dialect);
        }
        if (!findColumnInTable("browser", conn, tab)) {
            addColumnsToTable(new Column("browser", Types.VARCHAR, new ColumnSize(2047)), conn, tab, dialect);
        }
    }

    /**
     * Called at the start of every generateIndexs call; the entries follow the order of the
     * registered tables.
     */
    protected void initIndexList() {
        // The three record tables share one builder because each has both logtime and type
        // columns.
        indexList.add(createNTRecordIndexSQL("fr_exerecord"));
        indexList.add(createNTRecordIndexSQL("fr_exprecord"));
        indexList.add(createNTRecordIndexSQL("fr_ptrecord"));
        indexList.add(createErrIndexSQL());
        indexList.add(createScheduleIndexSQL());
        indexList.add(createFSIndexSQL());
    }

    /**
     * fr_exerecord uses the NTTRECORD column set, which adds an integer time column to the
     * NTRECORD set.
     */
    private class FR_EXECUTERECORD extends NTTRECORD {

        public Table getTable() {
            return new Table("fr_exerecord");
        }

    }

    private class FR_EXPORTRECORD extends NTTRECORD {

        public Table getTable() {
            return new Table("fr_exprecord");
        }

    }


    /**
     * fr_ptrecord uses the NTRECORD set, which has no time column.
     */
    private class FR_PRINTRECORD extends NTRECORD {

        public Table getTable() {
            return new Table("fr_ptrecord");
        }

    }

    /**
     * Shares its first seven columns with FR_SCHEDULERECORD but ends with sql rather than
     * detailmsg.
     */
    private class FR_ERRORRECORD extends AbstractTableObject {

        public Table getTable() {
            return new Table("fr_errrecord");
        }

        public void initColumns() {
            addColumn("id", Types.INTEGER, new ColumnSize(20), false, true, true);
            addColumn("tname", Types.VARCHAR, new ColumnSize(255));
            addColumn("sinfo", Types.VARCHAR, new ColumnSize(2047));
            // type is one of the two index keys built by createErrIndexSQL.
            addColumn("type", Types.TINYINT, new ColumnSize(4));
            addColumn("msg", Types.VARCHAR, new ColumnSize(1023));
            addColumn("trace", Types.LONGVARCHAR, new ColumnSize());
            addColumn("logtime", Types.TIMESTAMP, new ColumnSize());
            addColumn("sql", Types.VARCHAR, new ColumnSize(2047));
            addColumn("browser", Types.VARCHAR, new ColumnSize(255));
        }

    }

    private class FR_SCHEDULERECORD extends AbstractTableObject {

        public Table getTable() {
            return new Table("fr_schedulerecord");
        }

        public void initColumns() {
            addColumn("id", Types.INTEGER, new ColumnSize(20), false, true, true);
            addColumn("tname", Types.VARCHAR, new ColumnSize(255));
            addColumn("sinfo", Types.VARCHAR, new ColumnSize(2047));
            addColumn("type", Types.TINYINT, new ColumnSize(4));
            addColumn("msg", Types.VARCHAR, new ColumnSize(1023));
            addColumn("trace", Types.LONGVARCHAR, new ColumnSize());
            addColumn("logtime", Types.TIMESTAMP, new ColumnSize());
            // Written by ScheduleRecord.createInsert. This table declares no sql column, so
            // checkNewColumn adds one to a live copy that lacks it.
            addColumn("detailmsg", Types.VARCHAR, new ColumnSize(1023));
            addColumn("browser", Types.VARCHAR, new ColumnSize(255));
        }

    }


    /**
     * Subclasses only supply getTable; all of them inherit these ten columns.
     */
    private abstract class NTRECORD extends AbstractTableObject {

        public void initColumns() {
            addColumn("id", Types.INTEGER, new ColumnSize(20), false, true, true);
            addColumn("tname", Types.VARCHAR, new ColumnSize(255));
            addColumn("type", Types.TINYINT, new ColumnSize(4));
            addColumn("param", Types.VARCHAR, new ColumnSize(2047));
            addColumn("ip", Types.VARCHAR, new ColumnSize(255));
            addColumn("username", Types.VARCHAR, new ColumnSize(255));
            addColumn("userrole", Types.VARCHAR, new ColumnSize(255));
            addColumn("logtime", Types.TIMESTAMP, new ColumnSize());
            addColumn("sql", Types.VARCHAR, new ColumnSize(2047));
            addColumn("browser", Types.VARCHAR, new ColumnSize(255));
        }

    }

    private abstract class NTTRECORD extends AbstractTableObject {

        public void initColumns() {
            addColumn("id", Types.INTEGER, new ColumnSize(20), false, true, true);
            addColumn("tname", Types.VARCHAR, new ColumnSize(255));
            addColumn("type", Types.TINYINT, new ColumnSize(4));
            addColumn("param", Types.VARCHAR, new ColumnSize(2047));
            addColumn("ip", Types.VARCHAR, new ColumnSize(255));
            addColumn("username", Types.VARCHAR, new ColumnSize(255));
            addColumn("userrole", Types.VARCHAR, new ColumnSize(255));
            addColumn("time", Types.INTEGER, new ColumnSize(20));
            addColumn("logtime", Types.TIMESTAMP, new ColumnSize());
            addColumn("sql", Types.VARCHAR, new ColumnSize(2047));
            addColumn("browser", Types.VARCHAR, new ColumnSize(255));
        }

    }

    /**
     * Has no type column, which is why createFSIndexSQL indexes username instead.
     */
    private class FR_FSRECORD extends AbstractTableObject {

        public Table getTable() {
            return new Table("fr_fsrecord");
        }

        public void initColumns() {
            addColumn("id", Types.INTEGER, new ColumnSize(20), false, true, true);
            addColumn("username", Types.VARCHAR, new ColumnSize(255));
            addColumn("userrole", Types.VARCHAR, new ColumnSize(255));
            addColumn("ip", Types.VARCHAR, new ColumnSize(255));
            addColumn("logtime", Types.TIMESTAMP, new ColumnSize());
            addColumn("browser", Types.VARCHAR, new ColumnSize(255));
        }

    }

    /**
     * Runs one ALTER and commits only that change. On failure it logs the message with the trace,
     * rolls back, and returns normally, so checkNewColumn goes on to the next column. A rollback
     * or close that fails is ignored.
     */
    private void addColumnsToTable(Column column, Connection con, Table tab, Dialect dialect) {
        PreparedStatement ps = null;
        try {
            ps = new AddColumn(tab, column, dialect).createPreparedStatement(con);
            ps.execute();
            con.commit();

        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            if (con != null) {
                try {
                    con.rollback();
                } catch (SQLException ex) {
                }
            }
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException ex) {
            }
        }
    }

    // 目前仅需要的查询字段，每张表都有的
    private boolean findColumnInTable(String colName, Connection con, Table tab) {
        // Detects the column by running a select on the table and reading the result-set metadata,
        // so no catalog query is needed. Names compare without case, so "SQL" matches "sql". A
        // missing table or any other SQLException yields false.
        Dialect dialect = DialectFactory.generateDialect(con);
        Select st = new Select(tab, dialect);
        PreparedStatement ps = null;
        try {
            ps = st.createPreparedStatement(con);
        } catch (SQLException ex) {
            return false;
        }

        ResultSet rs = null;
        try {
            rs = ps.executeQuery();
            ResultSetMetaData meta = rs.getMetaData();
            int col_count = meta.getColumnCount();
            // JDBC metadata columns are numbered from 1, so the loop runs from 1 through col_count
            // inclusive.
            for (int i = 1; i <= col_count; i++) {
                String colNameInRs = meta.getColumnName(i);
                if (colName.equalsIgnoreCase(colNameInRs)) {
                    return true;
                }
            }
            return false;
        } catch (SQLException ex) {
            try {
                ps.close();
            } catch (SQLException e) {
            }
            return false;
        } finally {
            // These also run on the early true return, so the result set and statement are closed
            // on every path.
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(ps);
        }
    }

    /**
     * Uses and commits on the caller's connection and leaves it open. Each index commits
     * separately, so a later failure does not undo indexes already created.
     */
    public void generateIndexs(Connection con) {
        initIndexList();
        // Recomputed on each failure from the exception text. Only messages containing "already
        // exists" or "Duplicate key name" suppress logging.
        boolean isHadCreatedIndex = false;
        PreparedStatement ps = null;
        int size = indexList.size();
        for (int i = 0; i < size; i++) {

            try {
                String sql = indexList.get(i);
                // Every builder shown returns non-blank text, so no entry is skipped.
                if (!StringUtils.isBlank(sql)) {
                    ps = con.prepareStatement(sql);
                    ps.execute();
                    con.commit();
                    FRLogger.getLogger().info("Index has been created successfully!");
                    ps.close();
                }
            } catch (Throwable e) {
                // 索引已存在时不记录错误
                isHadCreatedIndex = e.getMessage().contains("already exists") || e.getMessage().contains("Duplicate key name");
                // Whether or not the error is logged, the loop continues with the next statement.
                if (!isHadCreatedIndex) {
                    FRLogger.getLogger().error(e.getMessage(), e);
                    try {
                        if (ps != null) {
                            ps.close();
                        }
                    }
                    catch (SQLException sqle) {}
                }

            } finally {
                // Runs whether or not an exception occurred, closing the statement used in this
                // iteration.
                DBUtils.closeStatement(ps);
            }
        }

    }

    /**
     * Given "fr_exprecord", this yields "create index fr_exprecord_index on fr_exprecord(logtime
     * asc, type asc)". The index name derives from the table name, so a second run collides by
     * name and takes the already-exists path.
     */
    private String createNTRecordIndexSQL(String tablename) {
        StringBuffer sql = new StringBuffer("create index ");
        sql.append(tablename).append("_index on ");
        sql.append(tablename).append("(");
        sql.append("logtime").append(" asc, ");
        sql.append("type").append(" asc)");
        return sql.toString();
    }

    /**
     * Same form as createNTRecordIndexSQL, fixed to fr_errrecord.
     */
    private String createErrIndexSQL() {
        StringBuffer sql = new StringBuffer("create index ");
        sql.append("fr_errrecord").append("_index on ");
        sql.append("fr_errrecord").append("(");
        sql.append("logtime").append(" asc, ");
        sql.append("type").append(" asc)");
        return sql.toString();

    }

    private String createScheduleIndexSQL() {
        StringBuffer sql = new StringBuffer("create index ");
        sql.append("fr_schedulerecord").append("_index on ");
        sql.append("fr_schedulerecord").append("(");
        sql.append("logtime").append(" asc, ");
        sql.append("type").append(" asc)");
        return sql.toString();
    }

    /**
     * Keys on logtime and username because fr_fsrecord has no type column.
     */
    private String createFSIndexSQL() {
        StringBuffer sql = new StringBuffer("create index ");
        sql.append("fr_fsrecord").append("_index on ");
        sql.append("fr_fsrecord").append("(");
        sql.append("logtime").append(" asc, ");
        sql.append("username").append(" asc)");
        return sql.toString();
    }

}
