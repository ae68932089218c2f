/*
 * Tests DBRecordManager, which stores log records for errors, executions, exports, prints,
 * schedules and FS entries in HSQL tables. setUp points GeneralContext at a fresh temp directory,
 * creates a manager and opens a JdbcTemplate on the manager's database, so tests can query the
 * tables directly. tearDown cancels the static purge timer, shuts the database down and restores
 * the env provider, because all three are shared between tests.
 */
package com.fr.record;

import com.fr.data.core.db.dialect.HSQLDialect;
import com.fr.data.core.db.dml.*;
import com.fr.data.dao.ResultSetExtractor;
import com.fr.general.*;
import org.junit.*;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.TimerTask;

import static org.junit.Assert.*;

public class DBRecordManagerTest {
    private EnvProvider oldEnv;
    private DBRecordManager m;
    private JdbcTemplate db;

    @Before
    public void setUp() throws Exception {
        oldEnv = GeneralContext.getEnvProvider();
        GeneralContext.setEnvProvider(new EnvProvider(Files.createTempDirectory("h8rec").toString()));
        m = new DBRecordManager();
        db = new JdbcTemplate(DBRecordManager.getDB());
    }

    @After
    public void tearDown() throws Exception {
        // The timer is static; cancelling and clearing it keeps a purge task scheduled in this
        // test from firing during later tests.
        if (DBRecordManager.DB_RECORD_MANAGER_TIMER != null) {
            DBRecordManager.DB_RECORD_MANAGER_TIMER.cancel();
            DBRecordManager.DB_RECORD_MANAGER_TIMER = null;
        }
        try {
            DBRecordManager.shutdownDB();
        } finally {
            GeneralContext.setEnvProvider(oldEnv);
        }
    }

    /**
     * Returns the first column of the first row, or null when the query returns no rows.
     */
    private static final ResultSetExtractor FIRST = new ResultSetExtractor() {
        public Object extractData(ResultSet rs) throws Exception {
            return rs.next() ? rs.getObject(1) : null;
        }
    };

    private Object one(String sql) throws Exception {
        return db.query(sql, FIRST);
    }

    private int count(String table) throws Exception {
        // COUNT(*) may come back as any Number type, so intValue normalises it.
        return ((Number) one("SELECT COUNT(*) FROM " + table)).intValue();
    }

    @Test
    public void testRecordCallsStoreOneRowEachAndBlankNamesNone() throws Exception {
        DeclareRecordType t = new DeclareRecordType((short) 2);
        m.recordErrorInfo("r1.cpt", (short) 1, "info", "msg", "trace", "select 1");
        m.recordExecuteInfo("r1.cpt", t, "a=1", 150L, "select 1");
        // The access-without-execute record also goes to fr_exerecord, which is why that table
        // ends with two rows.
        m.recordAccessNoExecuteInfo("r1.cpt", t, null, "s");
        m.recordExportInfo("r1.cpt", "p", t, 20L, "s");
        m.recordPrintInfo("r1.cpt", "p", t, "s");
        m.recordScheduleInfo("job1", (short) 0, "s", "m", "t", "detail", "p");
        m.recordFSInfo("127.0.0.1", "admin", "role");
        // Report names that are empty or only spaces store nothing: the execute count stays at two
        // and the print count at one.
        m.recordExecuteInfo("", t, "a", 1L, "s");
        m.recordPrintInfo(" ", "p", t, "s");
        assertTrue(m.isOK());
        assertEquals(1, count("fr_errrecord"));
        assertEquals(2, count("fr_exerecord"));
        assertEquals(1, count("fr_exprecord"));
        assertEquals(1, count("fr_ptrecord"));
        assertEquals(1, count("fr_schedulerecord"));
        assertEquals(1, count("fr_fsrecord"));
        assertEquals("select 1", one("SELECT sql FROM fr_errrecord WHERE msg='msg'"));
        // The time column keeps the 150 passed in.
        assertEquals(150, one("SELECT time FROM fr_exerecord WHERE param='a=1'"));
        assertEquals("s", one("SELECT sql FROM fr_ptrecord"));
        assertEquals("detail", one("SELECT detailmsg FROM fr_schedulerecord"));
        // Six indexes named FR_..._INDEX must exist, counted once each by ordinal position 1; the
        // escape makes the underscores match literally.
        assertEquals(6, count("INFORMATION_SCHEMA.SYSTEM_INDEXINFO WHERE INDEX_NAME LIKE 'FR\\_%\\_INDEX' ESCAPE '\\' AND ORDINAL_POSITION=1"));
    }

    @Test
    public void testNTRecordInSessionStoresRequester() throws Exception {
        // Session details set on FRLogManager are stored with the record; the session is cleared
        // in finally so other tests do not inherit it.
        FRLogManager.setSession(new LogDuration("127.0.0.1", "u", "r", "b"));
        try {
            m.recordExecuteInfo("r.cpt", new DeclareRecordType((short) 2), "a", 1L, "s");
        } finally {
            FRLogManager.setSession(null);
        }
        assertEquals("127.0.0.1|u|r|b", one("SELECT ip || '|' || username || '|' || userrole || '|' || browser FROM fr_exerecord"));
    }

    @Test
    public void testUnreachableDatabaseFailsFirstCallAndIsNotOK() throws Exception {
        EnvProvider env = GeneralContext.getEnvProvider();
        File file = File.createTempFile("h8notdir", ".txt");
        // A plain file used as the env path cannot hold the database, so opening it fails.
        GeneralContext.setEnvProvider(new EnvProvider(file.getPath()));
        DBRecordManager bad = new DBRecordManager();
        try {
            bad.recordErrorInfo("r.cpt", (short) 1, "i", "m", "t", "s");
            fail();
        } catch (Exception expected) {
        }
        assertFalse(bad.isOK());
        // Once isOK is false, later record calls return without throwing.
        bad.recordErrorInfo("r.cpt", (short) 1, "i", "m", "t", "s");
        GeneralContext.setEnvProvider(env);
        file.delete();
    }

    @Test
    public void testWeeklyPurgeClearsTraceOfErrorsBetween7And30DaysOld() throws Exception {
        // One real record is made first, then the table is emptied so that only the three seeded
        // rows are checked.
        m.recordErrorInfo("r.cpt", (short) 1, "i", "m", "x", "s");
        db.execute("DELETE FROM fr_errrecord");
        // Rows aged 3, 10 and 40 days; only the 10-day row falls between 7 and 30 days.
        int[] ages = {3, 10, 40};
        for (int i = 0; i < ages.length; i++) {
            db.execute("INSERT INTO fr_errrecord(tname, trace, logtime) VALUES ('d" + ages[i]
                    + "', 'x', CURRENT_TIMESTAMP - " + ages[i] + " DAY)");
        }
        // The purge task is a private inner class built with the manager, so reflection creates it
        // and run is called directly instead of waiting for the timer.
        Constructor c = Class.forName("com.fr.record.DBRecordManager$DelTimerTask").getDeclaredConstructor(DBRecordManager.class);
        c.setAccessible(true);
        ((TimerTask) c.newInstance(m)).run();
        assertEquals("x", one("SELECT trace FROM fr_errrecord WHERE tname='d3'"));
        // The purge sets trace to null but keeps the row, which is why the d10 row is still found.
        assertNull(one("SELECT trace FROM fr_errrecord WHERE tname='d10'"));
        assertEquals("x", one("SELECT trace FROM fr_errrecord WHERE tname='d40'"));
    }

    @Test
    public void testJdbcTemplateExecutesQueriesSelectsAndInserts() throws Exception {
        db.execute("CREATE TABLE t1(id INT GENERATED BY DEFAULT AS IDENTITY (START WITH 1), a INT)");
        db.execute("INSERT INTO t1(a) VALUES (5)");
        assertEquals(5, one("SELECT a FROM t1"));
        Insert ins = new Insert(new Table("t1"));
        ins.addColumn("a", Types.INTEGER, 6);
        // With true, execute returns the generated key: the second identity value, 2.
        assertEquals(2, ((Number) db.execute(ins, true)).intValue());
        Where w = new Where();
        w.addColumn("id", 2);
        Select sel = new Select(new Table("t1"), w, new HSQLDialect());
        sel.addColumnName("a");
        // The Where on id = 2 picks the row inserted through Insert, whose a is 6.
        assertEquals(6, db.executeQuery(sel, FIRST));
    }
}
