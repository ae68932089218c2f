/*
 * Tests JDBCDAOSession's saving, loading, queries, transactions, relations and errors against
 * in-memory HSQLDB databases. setUp maps Dept, Emp and a dept_emp link table, opens a new numbered
 * database, creates the tables with checkTables and starts one session for the test. The beans
 * keep their data in private fields that the mappers address by name, and the tests set them
 * directly. Spies of the operator pretend to be Oracle or make connections fail.
 */
package com.fr.data.dao;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.dml.Where;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.stable.StableUtils;
import org.junit.Before;
import org.junit.Test;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.*;
import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.Mockito.*;

public class JDBCDAOSessionTest {
    public static class Dept extends DAOBean {
        private String name;
    }

    /**
     * dept is declared Object; after loading, it holds the related Dept, as
     * testDirectRelationAddListRemove checks.
     */
    public static class Emp extends DAOBean {
        private String name;
        private int age;
        private Object dept;
        private Date birthday;
    }

    /**
     * Static, so every test gets its own database name and starts with empty tables.
     */
    private static int dbCount = 0;
    private JDBCDataAccessObjectOperator manager;
    private JDBCDAOSession session;

    @Before
    public void setUp() throws Exception {
        ObjectTableMapper dept = new ObjectTableMapper(Dept.class, new Table("dept"), new FieldColumnMapper[]{
                new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(10)),
                new CommonFieldColumnMapper("name", Types.VARCHAR, new ColumnSize(50), true)}, null);
        // The final array lists {"name"}; testMappingErrorsAndUniqueViolation expects a second
        // "ann" to be refused.
        ObjectTableMapper emp = new ObjectTableMapper(Emp.class, new Table("emp"), new FieldColumnMapper[]{
                new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(10)),
                new CommonFieldColumnMapper("name", Types.VARCHAR, new ColumnSize(50), false),
                new CommonFieldColumnMapper("age", Types.INTEGER, new ColumnSize(10), true),
                new ForeignKeyFCMapper("dept", Dept.class, true, 1),
                new CommonFieldColumnMapper("birthday", Types.DATE, new ColumnSize(10), true)}, new String[][]{{"name"}});
        // The link table's key combines Dept with Emp; its foreign key columns are named "Dept"
        // and "Emp", and getRelationByMap filters by "Emp".
        ObjectTableMapper deptEmp = new ObjectTableMapper(ClassArrayKey.getInstance(Dept.class, new Class[]{Emp.class}), new Table("dept_emp"),
                new FieldColumnMapper[]{new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(10)),
                        new ForeignKeyFCMapper("Dept", Dept.class, true, 0), new ForeignKeyFCMapper("Emp", Emp.class, true, 0)}, null);
        JDBCDatabaseConnection conn = new JDBCDatabaseConnection("org.hsqldb.jdbc.JDBCDriver",
                "jdbc:hsqldb:mem:h5dao" + (dbCount++), "SA", "");
        conn.setMaxConnections(2); // 模板没有关闭的连接会让后面的调用取不到连接
        manager = DAOManagerFactory.createJDBCDAOManager(new JDBCDataAccessObjectProperties(conn, new ObjectTableMapper[]{dept, emp, deptEmp}));
        // Tables must exist before the session runs any statement.
        manager.checkTables();
        session = manager.startSession();
    }

    /**
     * Leaves dept and birthday unset.
     */
    private static Emp emp(String name, int age) {
        Emp e = new Emp();
        e.name = name;
        e.age = age;
        return e;
    }

    private static List<String> names(Iterable<?> emps) {
        List<String> names = new ArrayList<String>();
        for (Object e : emps) {
            names.add(((Emp) e).name);
        }
        return names;
    }

    /**
     * On the new database these get ids 1, 2 and 3 in this order.
     */
    private void saveAll() throws Exception {
        session.save(emp("ann", 30));
        session.save(emp("bob", 40));
        session.save(emp("cid", 30));
    }

    @Test
    public void testBeanCrudThroughSession() throws Exception {
        Emp ann = emp("ann", 30);
        // save returns the new id and also writes it into the bean.
        assertEquals(1, session.save(ann));
        assertEquals(1, ann.getId());
        Emp loaded = (Emp) session.load(Emp.class, 1);
        assertEquals("ann", loaded.name);
        assertEquals(30, loaded.age);
        ann.age = 31;
        assertTrue(session.update(ann));
        assertEquals(31, ((Emp) session.load(Emp.class, 1)).age);

        Emp bob = emp("bob", 40);
        // With no id, saveOrUpdate inserts (giving id 2); once the id is set, it updates.
        assertTrue(session.saveOrUpdate(bob));
        assertEquals(2, bob.getId());
        bob.age = 41;
        assertTrue(session.saveOrUpdate(bob));
        assertEquals(Arrays.asList("ann", "bob"), names(session.list(Emp.class)));
        assertEquals(41, ((Emp) session.load(Emp.class, 2)).age);

        assertTrue(session.deleteByPrimaryKey(Emp.class, 1));
        // The row is already gone, so a second delete returns false.
        assertFalse(session.deleteByPrimaryKey(Emp.class, 1));
        assertNull(session.load(Emp.class, 1));
        session.delete(bob);
        assertEquals(0, session.list(Emp.class).size());
        try {
            // A bean never saved has no id, so delete throws DAOException.
            session.delete(emp("new", 1));
            fail();
        } catch (DAOException e) {
            assertEquals("The object is not a persistent Object. Can not find a right id.", e.getMessage());
        }
    }

    @Test
    public void testQueriesFilterAndSort() throws Exception {
        saveAll();
        assertEquals(3, session.list(Emp.class).size());
        SortInfo sort = new SortInfo();
        // Age descending, then name ascending: bob (40), then ann and cid (30).
        sort.addSortInfo("age", false);
        sort.addSortInfo("name", true);
        assertEquals(Arrays.asList("bob", "ann", "cid"), names(session.list(Emp.class, sort)));
        assertEquals(Arrays.asList("ann", "cid"), names(session.listByFieldValue(Emp.class, "age", 30)));
        // Where.GREATER matches age > 30, which leaves only bob.
        assertEquals(Arrays.asList("bob"), names(session.listByFieldValue(Emp.class, "age", 30, Where.GREATER)));
        Map<String, Object> filter = new HashMap<String, Object>();
        filter.put("age", 30);
        filter.put("name", "cid");
        // Map entries are combined with AND: age 30 and name cid.
        assertEquals(Arrays.asList("cid"), names(session.listByFieldValues(Emp.class, filter)));
        // Age below 35, sorted by name descending: cid, then ann.
        assertEquals(Arrays.asList("cid", "ann"), names(session.listByFieldsAndSort(Emp.class,
                new String[]{"age"}, new Object[]{35}, new int[]{Where.LESS}, "name", false)));
        // One field given two values with operator code 0 matches no row.
        assertEquals(0, session.listByFieldsAndSort(Emp.class,
                new String[]{"age"}, new Object[]{30, 40}, new int[]{0}, "name", true).size());
        // "AGE" in capitals still finds the age column; the order is not fixed, so the list is
        // sorted before comparing.
        List<Object> ages = session.listFieldValue(Emp.class, "AGE");
        Collections.sort((List) ages);
        assertEquals(Arrays.<Object>asList(30, 30, 40), ages);
        // An unknown field gives an empty list here, while listByFieldValue throws for one.
        assertEquals(0, session.listFieldValue(Emp.class, "nosuch").size());
    }

    @Test
    public void testPooledTransactionKeepsOnlyCommittedWork() throws Exception {
        try {
            // commit without beginTransaction throws DAOException.
            session.commit();
            fail();
        } catch (DAOException e) {
            assertEquals("No transaction started!", e.getMessage());
        }
        session.beginTransaction();
        session.save(emp("ann", 30));
        // Inside the transaction the session sees its own uncommitted row.
        assertEquals(1, session.list(Emp.class).size());
        session.rollback();
        assertEquals(0, session.list(Emp.class).size());
        // This save is not committed, as the count of 0 after closeTransaction shows.
        session.save(emp("cid", 30));
        session.closeTransaction(); // 不提交就关闭, 还回池里的连接不能提交它
        assertEquals(0, session.list(Emp.class).size());

        session.beginTransaction();
        try {
            // A second begin while one is open throws DAOException.
            session.beginTransaction();
            fail();
        } catch (DAOException e) {
            assertEquals("Session already started!", e.getMessage());
        }
        session.save(emp("bob", 40));
        session.commit();
        session.closeTransaction();
        // Only bob, saved between begin and commit, is kept.
        assertEquals(Arrays.asList("bob"), names(session.list(Emp.class)));
    }

    @Test
    public void testDirectRelationAddListRemove() throws Exception {
        Dept rd = new Dept();
        rd.name = "rd";
        session.save(rd);
        // A direct relation stores the Dept id in a "deptid" column on the Emp table.
        DirectRelationFCMapper rel = new DirectRelationFCMapper(Emp.class, "deptid");
        Emp ann = emp("ann", 30);
        // ann is unsaved here; after this call she has an id that load can use.
        session.addRelation(ann, Dept.class, rd, rel);
        session.addRelation(emp("bob", 40), Dept.class, rd, rel);
        Set<Object> emps = session.listSetByRelationField(Dept.class, rd, rel, false);
        assertEquals(2, emps.size());
        assertEquals("rd", ((Dept) ((Emp) emps.iterator().next()).dept).name);

        session.removeRelation(ann, Dept.class, rd, rel);
        // The Dept can be given by its id as a Long instead of the object.
        assertEquals(Arrays.asList("bob"), names(session.listSetByRelationField(Dept.class, new Long(rd.getId()), rel, false)));
        assertEquals(2, session.list(Emp.class).size());
        // Removing the relation keeps the Emp row but clears its dept.
        assertNull(((Emp) session.load(Emp.class, ann.getId())).dept);
    }

    @Test
    public void testInFilterOnDateColumnListsMatchingBirthdays() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String[] days = {"2020-01-10", "2020-02-01", "2021-05-05"};
        for (int i = 0; i < days.length; i++) {
            Emp e = emp("e" + i, 30);
            e.birthday = f.parse(days[i]);
            session.save(e);
        }
        Map<String, Object> filter = new HashMap<String, Object>();
        // An array value filters by any of its values: two of the three birthdays match.
        filter.put("birthday", new Object[]{f.parse("2020-01-10"), f.parse("2021-05-05")});
        assertEquals(Arrays.asList("e0", "e2"), names(session.listByFieldValues4MVFilter(Emp.class, filter)));
    }

    @Test
    public void testOracleSaveReadsKeyByColumnName() throws Exception {
        JDBCDataAccessObjectOperator oracle = spy(manager);
        doReturn(true).when(oracle).isOracleDatabaseConnection();
        // Each connection is wrapped in a mock that delegates to a real one, so statements still
        // run and calls can be verified.
        doAnswer(i -> mock(Connection.class, delegatesTo(manager.createConnection()))).when(oracle).createConnection();
        JDBCDAOSession s = oracle.startSession();
        s.beginTransaction();
        assertEquals(1, s.save(emp("ann", 30)));
        // In the Oracle case, the generated key is asked for by column name, {"id"}, on the
        // session's private conn.
        verify((Connection) StableUtils.getPrivateFieldValue(s, "conn")).prepareStatement(anyString(), eq(new String[]{"id"}));
        s.closeTransaction();
    }

    @Test
    public void testIndirectRelationKeepsRelatedIdAndReportsFailedConnection() throws Exception {
        saveAll();
        Dept rd = new Dept();
        session.save(rd);
        Emp cid = (Emp) session.load(Emp.class, 3);
        RelationFCMapper rel = new RelationFCMapper(new Class[]{Emp.class});
        // An indirect relation adds a row to dept_emp and leaves cid's id at 3.
        session.addRelation(cid, Dept.class, rd, rel);
        assertEquals(3, cid.getId());
        assertEquals(1, session.getRelationByMap(Dept.class, rel, Collections.singletonMap("Emp", 3L)).size());
        JDBCDataAccessObjectOperator down = spy(manager);
        // Every new connection fails, so addRelation must wrap the SQLException in a DAOException.
        doThrow(new SQLException("down")).when(down).createConnection();
        try {
            down.startSession().addRelation(cid, Dept.class, rd, rel);
            fail();
        } catch (DAOException e) {
            assertEquals("down", e.getCause().getMessage());
        }
    }

    @Test
    public void testMappingErrorsAndUniqueViolation() throws Exception {
        saveAll();
        // A second "ann" is refused: save returns 0, saveOrUpdate returns false and the count
        // stays 3.
        assertEquals(0, session.save(emp("ann", 50)));
        assertFalse(session.saveOrUpdate(emp("ann", 50)));
        assertEquals(3, session.list(Emp.class).size());
        // An update with no field values returns false.
        assertFalse(session.update(Emp.class, 1, new HashMap<String, Object>()));
        try {
            // An unmapped class gives a message naming that class.
            session.list(String.class);
            fail();
        } catch (DAOException e) {
            assertTrue(e.getMessage().contains("java.lang.String"));
        }
        try {
            // An unknown field gives a message naming the field.
            session.listByFieldValue(Emp.class, "salary", 1);
            fail();
        } catch (DAOException e) {
            assertTrue(e.getMessage().contains("salary"));
        }
    }
}
