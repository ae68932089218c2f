/*
 * Writes operation log rows (errors, schedule runs, file-system logins, executions, accesses
 * without execution, exports, prints) into a log database, and on a weekly timer clears old error
 * stack traces. Each record method takes the instance lock and runs init on first use, which
 * creates the tables, indexes, JdbcTemplate and cleanup timer; it then builds an Insert through a
 * record singleton and executes it. The static connection is shared by all instances: getDB builds
 * it on demand, an environment change drops it, and a JVM shutdown hook or shutdownDB shuts it
 * down. The state field gates writing: STATE_ERROR after a failed init, and STATE_OFF while init
 * or an insert is running.
 */
package com.fr.record;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.HSQLDialect;
import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.dml.Update;
import com.fr.data.core.db.dml.Where;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.general.DeclareRecordType;
import com.fr.general.FRLogger;
import com.fr.general.GeneralContext;
import com.fr.general.RecordManager;
import com.fr.plugin.ExtraClassManager;
import com.fr.stable.EnvChangedListener;

import java.sql.Connection;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class DBRecordManager implements RecordManager {
    public static Timer DB_RECORD_MANAGER_TIMER = null;
    private static JDBCDatabaseConnection databaseConnection;
    private static boolean shutdownHookAdded = false;

    static {
        // Dropping the cached connection on an environment change makes the next getDB call build
        // a new one instead of reusing the old one.
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {

            @Override
            public void envChanged() {
                databaseConnection = null;
            }
        });
    }

    private JdbcTemplate jdbcTemplate;
    private static final int STATE_ERROR = -2;
    private static final int STATE_OFF = -1;
    private static final int STATE_ON = 1;

    /**
     * Any value at or below STATE_OFF makes every record method return without writing;
     * STATE_ERROR also makes isOK return false.
     */
    private int state = STATE_OFF;
    /**
     * Set before init does any work, so a failed init is never retried: the state stays
     * STATE_ERROR and later records are dropped.
     */
    private boolean inited = false;
    /**
     * Together with hourofday, secondofhour and thousand this turns days into milliseconds, e.g. 7
     * * 24 * 3600 * 1000 = 604,800,000.
     */
    private int dayofweek = 7;//数据库自清空时间（周日志）
    private int dayofmonth = 30;//数据库自清空时间（月日志）
    private int hourofday = 24;
    private int secondofhour = 3600;
    private int thousand = 1000;

    public DBRecordManager() {
        super();

        // Starting in STATE_ON lets the first record call pass the gate and trigger init.
        state = STATE_ON;
    }

    private void init() throws Exception {
        inited = true;
        // While init runs the state is STATE_OFF, so a record call that re-enters on the same
        // thread (the lock is reentrant) returns instead of starting init again.
        state = STATE_OFF;

        Connection conn = null;

        try {
            conn = DBRecordManager.getDB().createConnection();

            RecordTables rt = new RecordTables();
            rt.generatorModuleTables(conn);
            rt.generateIndexs(conn);

            jdbcTemplate = new JdbcTemplate(DBRecordManager.getDB());
            initDelTraceTimer();
        } catch (Exception e) {
            state = STATE_ERROR;
            throw e;
        } finally {
            // The setup connection is closed whether or not init succeeds; JdbcTemplate opens its
            // own connection for each statement.
            DBUtils.closeConnection(conn);
        }

        state = STATE_ON;
    }

    @Override
    public boolean isOK() {
        synchronized (this) {
            return state != STATE_ERROR;
        }
    }

    /**
     * 返回日志数据库连接
     *
     * @return
     */
    public synchronized static JDBCDatabaseConnection getDB() {
        if (databaseConnection == null) {
            initLogDBConnection();
        }
        // The hook is registered only on the first call; later calls return without adding
        // another, even after the connection has been rebuilt.
        if (shutdownHookAdded) {
            return databaseConnection;
        }
        shutdownHookAdded = true;

        Runtime.getRuntime().addShutdownHook(new Thread() {

            @Override
            public void run() {
                try {
                    // Locks the same monitor as the static synchronized methods, so the hook
                    // cannot interleave with getDB or shutdownDB.
                    synchronized (DBRecordManager.class) {
                        if (databaseConnection != null) {
                            try {
                                java.sql.Connection conn = databaseConnection.createConnection();
                                Statement st = conn.createStatement();
                                st.execute("shutdown");
                            } finally {
                                // The reference is cleared even if the shutdown statement throws;
                                // the outer catch ignores any exception so JVM exit continues.
                                databaseConnection = null;
                            }
                        }
                    }
                } catch (Exception e) {

                }

            }
        });

        return databaseConnection;
    }

    /**
     * 设置日志数据库 embedded hsql 简单连接池
     */
    private static void initLogDBConnection() {
        // 如果有插件指定的数据库连接的采用
        databaseConnection = ExtraClassManager.getInstance().getLogDBConnection();

        // With no plugin-supplied connection, an embedded database named logdb is used.
        if (databaseConnection == null) {
            databaseConnection = DBUtils.getEmbeddedDB("logdb", 5);
        }
    }

    /**
     * Runs the same shutdown as the hook but propagates exceptions; the reference is cleared in
     * every case, so the next getDB builds a new connection.
     */
    public synchronized static void shutdownDB() throws Exception {
        if (databaseConnection != null) {
            try {
                java.sql.Connection conn = databaseConnection.createConnection();
                Statement st = conn.createStatement();
                st.execute("shutdown");
            } finally {
                databaseConnection = null;
            }
        }

    }

    @Override
    public void recordErrorInfo(String tname, short type, String sinfo, String msg, String trace, String sql) throws Exception {
        synchronized (this) {
            if (state <= STATE_OFF) {
                return;
            }

            if (!inited) {
                init();
            }

            // STATE_OFF during the insert makes any re-entrant record call on this thread return.
            // The finally restores STATE_ON, so a failed insert throws to the caller but does not
            // stop later logging.
            state = STATE_OFF;

            try {
                Insert ins = ErrorRecord.getInstance().createInsert(tname, type, sinfo, msg, trace, new java.util.Date(), sql);

                executeInsert(ins);

            } finally {
                state = STATE_ON;
            }
        }
    }

    @Override
    public void recordScheduleInfo(String tname, short type, String sinfo, String msg, String trace, String sql, String param) throws Exception {
        synchronized (this) {
            if (state <= STATE_OFF) {
                return;
            }

            if (!inited) {
                init();
            }

            state = STATE_OFF;

            try {
                // The time is formatted and parsed back through this pattern, so the stored value
                // has no milliseconds.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-DD HH:mm:ss");

                Insert ins = ScheduleRecord.getInstance().createInsert(tname, type, sinfo, msg, trace,
                        dateFormat.parse(dateFormat.format(new java.util.Date())), sql);

                executeInsert(ins);
            } finally {
                state = STATE_ON;
            }
        }
    }

    @Override
    public void recordFSInfo(String ip, String username, String userrole) throws Exception {
        synchronized (this) {
            if (state <= STATE_OFF) {
                return;
            }

            if (!inited) {
                init();
            }

            state = STATE_OFF;

            try {
                // This insert is never null, unlike the ErrorRecord and NTRecord builders.
                Insert ins = FSRecord.getInstance().createInsert(ip, username, userrole);

                executeInsert(ins);
            } finally {
                state = STATE_ON;
            }
        }
    }

    @Override
    public void recordExecuteInfo(String tname, DeclareRecordType type, String param, long time, String sql) throws Exception {
        synchronized (this) {
            if (state <= STATE_OFF) {
                return;
            }

            if (!inited) {
                init();
            }

            state = STATE_OFF;

            try {
                // The time argument goes into the extra time column added by NTTRecord; the insert
                // is null when tname is blank.
                Insert ins = ExecuteRecord.getInstance().createInsert(tname, type.getTypeMark(), param, time, new java.util.Date(), sql);

                executeInsert(ins);
            } finally {
                state = STATE_ON;
            }
        }
    }

    @Override
    public void recordAccessNoExecuteInfo(String tname, DeclareRecordType type, String param, String sql) throws Exception {
        synchronized (this) {
            if (state <= STATE_OFF) {
                return;
            }

            if (!inited) {
                init();
            }

            state = STATE_OFF;

            try {
                // Uses the NTRecord builder without a time argument, so this row has no time
                // column.
                Insert ins = ExecuteRecord.getInstance().createInsert(tname, type.getTypeMark(), param, new java.util.Date(), sql);

                executeInsert(ins);
            } finally {
                state = STATE_ON;
            }
        }
    }

    @Override
    public void recordExportInfo(String tname, String param, DeclareRecordType type, long time, String sql) throws Exception {
        synchronized (this) {
            if (state <= STATE_OFF) {
                return;
            }
            if (!inited) {
                init();
            }

            state = STATE_OFF;

            try {
                Insert ins = ExportRecord.getInstance().createInsert(tname, type.getTypeMark(), param, time, new java.util.Date(), sql);

                executeInsert(ins);
            } finally {
                state = STATE_ON;
            }
        }
    }

    @Override
    public void recordPrintInfo(String tname, String param, DeclareRecordType type, String sql) throws Exception {
        synchronized (this) {
            if (state <= STATE_OFF) {
                return;
            }

            if (!inited) {
                init();
            }

            state = STATE_OFF;

            try {
                Insert ins = PrintRecord.getInstance().createInsert(tname, type.getTypeMark(), param, new java.util.Date(), sql);

                executeInsert(ins);
            } finally {
                state = STATE_ON;
            }
        }
    }

    private void executeInsert(Insert ins) throws Exception {
        // Record builders return null for a missing time or a blank name, and such records are
        // skipped without error.
        if (ins != null) {
            jdbcTemplate.execute(ins);
        }
    }

    /**
     * 周清空日志数据库（fr_errrecord）中的错误堆栈信息
     */
    private void initDelTraceTimer() {

        // Each init creates a new timer and overwrites the static reference.
        DB_RECORD_MANAGER_TIMER =  new Timer();

        long startSystem = System.currentTimeMillis();
        //以一周为周期
        long cycle = (long)dayofweek * hourofday * secondofhour * thousand;

        // Rounds up to the next whole multiple of the cycle since the epoch: with now =
        // 1,000,000,000 ms, 1,000,000,000 / 604,800,000 = 1, so start = 2 * 604,800,000 =
        // 1,209,600,000.
        long start = (startSystem  / cycle + 1) * cycle;

        // After the first run the task repeats once every cycle.
        DB_RECORD_MANAGER_TIMER.schedule(new DelTimerTask(), new java.util.Date(start), cycle);
    }

    private class DelTimerTask extends TimerTask {
        public DelTimerTask() {

        }

        @Override
        public void run() {
            Where where = new Where();
            // Cutoffs seven days and thirty days before the run.
            java.util.Date delTimeWeek = new java.util.Date(System.currentTimeMillis() - (long)dayofweek * hourofday * secondofhour * thousand);//当前时间减去7天
            java.util.Date delTimeMonth = new java.util.Date(System.currentTimeMillis() - (long)dayofmonth * hourofday * secondofhour * thousand);

            where.addColumn(ErrorRecord.LOGTIME_COLUMNNAME, ErrorRecord.LOGTIME_COLUMNTYPE, Where.LESS, delTimeWeek);//CHECKSTYLE:LINE LENGTH
            where.addColumn(ErrorRecord.LOGTIME_COLUMNNAME, ErrorRecord.LOGTIME_COLUMNTYPE, Where.GREATER, delTimeMonth);//CHECKSTYLE:LINE LENGTH
            where.addColumn(ErrorRecord.TRACE_COLUMNNAME, ErrorRecord.TRACE_COLUMNTYPE, Where.NOT_EQUALS, "");

            // Error rows logged between thirty and seven days ago that still have a non-empty
            // trace get their trace set to null; the rows themselves are kept.
            Update update = new Update(new Table(ErrorRecord.TABLE_NAME), where, new HSQLDialect());
            update.addColumn(ErrorRecord.TRACE_COLUMNNAME, ErrorRecord.TRACE_COLUMNTYPE, null);

            try {
                jdbcTemplate.execute(update);
            } catch (Exception e) {
                // Catching here keeps an exception from ending the Timer thread, which would
                // cancel all later runs.
                FRLogger.getLogger().error("Log_DelTimerTask action failed! : " + e.getMessage(), e);//CHECKSTYLE:LINE LENGTH
            }
        }
    }
}
