/*
 * Tests two JDBC-backed data models against an in-memory HSQLDB table of four rows, which is
 * created once before the class runs and shut down after it. The nested Layer and Cache classes
 * fill in the abstract hooks. Layer reads a requested row straight from the result set and
 * releases its resources on the third-condition hook. Cache keeps every fetched row in row_list,
 * so random access and counting read from that list. The tests cover row and column access,
 * opening of a single connection under concurrent readers, charset re-encoding of values and SQL,
 * and grouping.
 */
package com.fr.data.impl;

import com.fr.general.data.TableDataException;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;

public class DBDataModelTest {
    /**
     * Ordering by id makes row index r hold id r+1, which the index-based expectations below
     * depend on.
     */
    private static final String SQL = "select id, dept, sal from emp order by id";
    private static JDBCDatabaseConnection db;

    @BeforeClass
    public static void createTable() throws Exception {
        // Every connection in this class uses this in-memory database name, so all of them see the
        // same emp table.
        db = new JDBCDatabaseConnection("org.hsqldb.jdbc.JDBCDriver", "jdbc:hsqldb:mem:h6datamodel", "SA", "");
        // Rows by index: 0 is (1,A,10), 1 is (2,A,20), 2 is (3,B,5) and 3 is (4,C,7).
        exec("create table emp(id int, dept varchar(10), sal int)", "insert into emp values (1,'A',10),(2,'A',20),(3,'B',5),(4,'C',7)");
    }

    /**
     * Runs each statement in order on one freshly opened connection and then closes it.
     */
    private static void exec(String... sqls) throws Exception {
        java.sql.Connection c = db.createConnection();
        for (String sql : sqls) {
            c.createStatement().execute(sql);
        }
        c.close();
    }

    @AfterClass
    public static void shutdown() throws Exception {
        // SHUTDOWN ends the in-memory database, so its tables do not outlive this class.
        exec("shutdown");
    }

    static class Layer extends AbstractLayerDBDataModel {
        Layer(Connection c, String sql) { super(c, sql); }
        /**
         * The row index maps one-to-one onto the result-set position, no row is ever reported as
         * the last, and nothing runs after iterating.
         */
        protected int hasRow_rowIndex2Get(int r) { return r; }
        protected boolean hasRow_isLastRow(int r) { return false; }
        protected void hasRow_after_iterate_resultset(int r) { }
        /**
         * Releases the model's resources and wraps any SQLException, because the hook may only
         * throw TableDataException.
         */
        protected void hasRow_3rd_condition_action(int r) throws TableDataException {
            try {
                release();
            } catch (SQLException e) {
                throw new TableDataException(e.getMessage(), e);
            }
        }
    }

    static class Cache extends AbstractCacheDBDataModel {
        Cache(Connection c, String sql) { super(c, sql); }
        protected void initRowValueStatus() { row_list = new ArrayList(); }
        /**
         * Row r is cached once the list holds more than r entries; for example, three cached rows
         * cover indexes 0 to 2.
         */
        protected boolean hasRow_alreadyCachedData(int r) { return row_list != null && row_list.size() > r; }
        public int getRowCount() throws TableDataException {
            // Asking for Integer.MAX_VALUE pulls the whole result set into row_list, so its size
            // is then the full row count.
            hasRow(Integer.MAX_VALUE);
            return row_list.size();
        }
        public Object getValueAt(int r, int c) throws TableDataException {
            // hasRow fills the cache up to r, and each cached row is an Object array indexed by
            // column; a missing row gives null.
            return hasRow(r) ? ((Object[]) row_list.get(r))[c] : null;
        }
    }

    @Test
    public void testLayerModelReadsTargetRowAndCountsBySQL() throws Exception {
        Layer m = new Layer(db, SQL);
        assertEquals(3, m.getColumnCount());
        // HSQLDB reports unquoted identifiers in upper case.
        assertEquals("ID", m.getColumnName(0));
        assertEquals(3, m.getValueAt(2, 0));
        assertEquals("A", m.getValueAt(1, 1));
        assertEquals(4, m.getValueAt(3, 0));
        // Index 4 lies past the last row; probing it marks the row check as finished.
        assertFalse(m.hasRow(4));
        assertTrue(m.isCheckRowOver());
        assertEquals(4, m.getRowCount());
        // After the end has been reached, an earlier row is still readable: row 1 has salary 20.
        assertEquals(20, m.getValueAt(1, 2));
        assertFalse(m.hasRow(-1));
        m.release();
    }

    @Test
    public void testLayerModelOpensOneConnectionForConcurrentReaders() throws Exception {
        final AtomicInteger opened = new AtomicInteger();
        final CountDownLatch entered = new CountDownLatch(1), go = new CountDownLatch(1);
        JDBCDatabaseConnection slow = new JDBCDatabaseConnection(null, "jdbc:hsqldb:mem:h6datamodel", "SA", "") {
            public java.sql.Connection createConnection() throws Exception {
                // Only the first connection request pauses; it signals entry and then waits for
                // go.
                if (opened.incrementAndGet() == 1) {
                    entered.countDown();
                    go.await();
                }
                return super.createConnection();
            }
        };
        final Layer m = new Layer(slow, SQL);
        Thread[] readers = new Thread[2];
        for (int i = 0; i < 2; i++) {
            readers[i] = new Thread(() -> {
                try {
                    m.getColumnCount();
                } catch (TableDataException e) {
                    throw new RuntimeException(e);
                }
            });
            readers[i].start();
            // Reader 0 is inside createConnection before reader 1 starts; on the second pass the
            // latch is already at zero, so the wait returns at once.
            entered.await();
        }
        // BLOCKED means reader 1 is waiting on a monitor held by reader 0, not opening a
        // connection of its own.
        while (readers[1].getState() != Thread.State.BLOCKED) {
            Thread.sleep(1);
        }
        go.countDown();
        readers[0].join();
        readers[1].join();
        assertEquals(1, opened.get());
        assertEquals(1, m.getValueAt(0, 0));
        m.release();
    }

    @Test
    public void testCacheModelRandomAccessAfterRead() throws Exception {
        Cache m = new Cache(db, SQL);
        assertEquals(3, m.getValueAt(2, 0));
        assertEquals(10, m.getValueAt(0, 2));
        assertEquals(4, m.getRowCount());
        assertFalse(m.hasRow(4));
        assertFalse(m.hasRow(-1));
        m.release();
        try {
            // A null connection makes the query fail, and the message starts with the query
            // prefix.
            new Cache(null, SQL).getColumnCount();
            fail();
        } catch (TableDataException e) {
            assertTrue(e.getMessage().startsWith("Query:\n"));
        }
    }

    @Test
    public void testCharsetConnectionReencodesStrings() throws Exception {
        JDBCDatabaseConnection cs = new JDBCDatabaseConnection(null, "jdbc:hsqldb:mem:h6datamodel", "SA", "");
        cs.setOriginalCharsetName("ISO-8859-1");
        cs.setNewCharsetName("UTF-8");
        // The UTF-8 bytes of é, read back as ISO-8859-1, give the two-character form that the
        // table stores.
        String stored = new String("\u00e9".getBytes("UTF-8"), "ISO-8859-1");
        exec("create table enc(s varchar(10))", "insert into enc values ('" + stored + "')");
        // With ISO-8859-1 as the original charset and UTF-8 as the new one, the two stored
        // characters decode back to é.
        assertEquals("\u00e9", new Cache(cs, "select s from enc").getValueAt(0, 0));
        Cache literal = new Cache(cs, "select '\u00e9' from enc");
        // SQL text is encoded the opposite way before it runs, so the literal reaches the database
        // in its stored form.
        assertEquals("select '" + stored + "' from enc", literal.sql);
        assertEquals("\u00e9", literal.getValueAt(0, 0));
        // Without a new charset, values come back exactly as stored.
        cs.setNewCharsetName(null);
        assertEquals(stored, new Cache(cs, "select s from enc").getValueAt(0, 0));
    }

    @Test
    public void testIterateResultSet4GroupGroupsByPreviousColumns() throws Exception {
        Grouper count = new Grouper() {
            public void cal_after_traverse_result(GroupList list) {
                list.setResult(list.getValues().size());
            }
        };
        Grouper[] g = {count, count, count};
        // The columns are dept, sal and id, and each level is grouped by earlier columns. With 0,
        // the id groups are keyed by dept alone, for example "A" gives ids 1 and 2.
        Object[] r = new Cache(db, SQL).iterateResultSet4Group(new int[]{1, 2, 0}, 0, g);
        GroupColumnMap depts = (GroupColumnMap) r[0], sals = (GroupColumnMap) r[1];
        assertEquals(Arrays.asList("A", "A", "B", "C"), depts.get("").getValues());
        assertEquals(4, depts.get("").getResult());
        assertEquals(Arrays.asList(10, 20), sals.get("A").getValues());
        assertEquals(2, sals.get("A").getResult());
        assertEquals(Arrays.asList(5), sals.get("B").getValues());
        assertEquals(Arrays.asList(1, 2), ((GroupColumnMap) r[2]).get("A").getValues());
        // With -1, the key joins all earlier columns, so dept A with salary 10 gives the key
        // "A10".
        r = new Cache(db, SQL).iterateResultSet4Group(new int[]{1, 2, 0}, -1, g);
        assertEquals(Arrays.asList(1), ((GroupColumnMap) r[2]).get("A10").getValues());
        assertEquals(1, ((GroupColumnMap) r[2]).get("A20").getResult());
    }
}
