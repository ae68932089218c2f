/*
 * Round-trips values through the type handlers of DefaultSQLTypeHandlerFactory against an
 * in-memory HSQLDB database. Each roundTrip call creates a new one-column table, writes the value
 * with the handler's setValue, reads it back with getValue and prints it with its simple class
 * name. setUp opens the connection and tearDown shuts the database down, so each test starts
 * empty.
 */
package com.fr.data.core.db.handler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.math.BigDecimal;
import java.sql.*;
import java.util.Arrays;

import static org.junit.Assert.*;

public class SQLTypeHandlerTest {
    private Connection c;
    /**
     * Counter for new table names t0, t1, ...; the database is discarded after each test, so names
     * only need to be unique within one test.
     */
    private int n = 0;

    @Before
    public void setUp() throws Exception {
        c = DriverManager.getConnection("jdbc:hsqldb:mem:h4_handlers", "SA", "");
    }

    @After
    public void tearDown() throws Exception {
        c.createStatement().execute("shutdown");
    }

    /** writes value into a one-column table through the handler of sqlType and reads it back, printed */
    private String roundTrip(int sqlType, String ddl, Object value) throws SQLException {
        String t = "t" + (n++);
        c.createStatement().execute("create table " + t + " (v " + ddl + ")");
        // The same type code picks the handler and is passed to setValue and getValue.
        SQLTypeHandler h = DefaultSQLTypeHandlerFactory.getInstance().getTypeHandler(new Integer(sqlType));
        PreparedStatement ps = c.prepareStatement("insert into " + t + " values (?)");
        h.setValue(ps, 1, value, sqlType);
        ps.executeUpdate();
        ResultSet rs = c.createStatement().executeQuery("select v from " + t);
        rs.next();
        Object v = h.getValue(rs, 1, sqlType);
        // Arrays are printed by element, null stays null, and other values print as
        // "value:ClassName", so "12:Long" shows both the value and its type.
        return v instanceof byte[] ? Arrays.toString((byte[]) v) : v instanceof Object[] ? Arrays.toString((Object[]) v)
                : v == null ? null : v + ":" + v.getClass().getSimpleName();
    }

    @Test
    public void testTypeHandlersWriteAndReadBackEachRegisteredType() throws Exception {
        // Groups of four: type code, DDL, value written, expected text. FLOAT 1.5f reads back as
        // Double, and SMALLINT and TINYINT shorts read back as Integer.
        Object[] cases = {
                Types.ARRAY, "INTEGER ARRAY", new Integer[]{1, 2}, "[1, 2]", Types.BIGINT, "BIGINT", 12L, "12:Long",
                Types.BLOB, "BLOB", new byte[]{3}, "[3]", Types.BIT, "BIT", true, "true:Boolean", Types.CHAR, "CHAR(2)", "ab", "ab:String",
                Types.CLOB, "CLOB", "long", "long:String", Types.DATE, "DATE", Date.valueOf("2020-01-02"), "2020-01-02:Date",
                Types.DECIMAL, "DECIMAL(5,2)", new BigDecimal("1.25"), "1.25:BigDecimal", Types.DOUBLE, "DOUBLE", 2.5d, "2.5:Double",
                Types.FLOAT, "FLOAT", 1.5f, "1.5:Double", Types.NUMERIC, "NUMERIC(6,2)", new BigDecimal("3.75"), "3.75:BigDecimal",
                Types.JAVA_OBJECT, "OTHER", "o", "o:String", Types.SMALLINT, "SMALLINT", (short) 5, "5:Integer",
                Types.TIME, "TIME", Time.valueOf("10:11:12"), "10:11:12:Time",
                Types.TIMESTAMP, "TIMESTAMP", Timestamp.valueOf("2024-03-05 14:30:00"), "2024-03-05 14:30:00.0:Timestamp",
                Types.TINYINT, "TINYINT", (short) 9, "9:Integer"};
        for (int i = 0; i < cases.length; i += 4) {
            // The DDL is the failure message, which names the case that broke.
            assertEquals((String) cases[i + 1], cases[i + 3], roundTrip((Integer) cases[i], (String) cases[i + 1], cases[i + 2]));
        }
        // strings are parsed for number/date columns, NULL and blank read back as null
        assertEquals("12:Long", roundTrip(Types.BIGINT, "BIGINT", "12"));
        // A whole number written to NUMERIC reads back as Integer, while " 3.75 " is trimmed and
        // stays BigDecimal.
        assertEquals("4:Integer", roundTrip(Types.NUMERIC, "NUMERIC(6,2)", "4"));
        assertEquals("3.75:BigDecimal", roundTrip(Types.NUMERIC, "NUMERIC(6,2)", " 3.75 "));
        assertEquals("true:Boolean", roundTrip(Types.BIT, "BIT", "1"));
        assertEquals("2024-03-05 14:30:00.0:Timestamp", roundTrip(Types.TIMESTAMP, "TIMESTAMP", "2024-03-05 14:30:00"));
        // A java.util.Date with a time of day keeps only the day in a DATE column.
        assertEquals("2024-03-05:Date", roundTrip(Types.DATE, "DATE", new java.util.Date(Timestamp.valueOf("2024-03-05 14:30:00").getTime())));
        String[] ddls = {"INTEGER", "BIGINT", "TIMESTAMP", "BIT", "CLOB"};
        int[] types = {Types.INTEGER, Types.BIGINT, Types.TIMESTAMP, Types.BIT, Types.CLOB};
        for (int i = 0; i < types.length; i++) {
            // A null value reads back as null for every listed type.
            assertNull(ddls[i], roundTrip(types[i], ddls[i], null));
        }
        // A blank string in an INTEGER column is stored as null.
        assertNull(roundTrip(Types.INTEGER, "INTEGER", " "));
        try {
            // Text that is not a date makes the TIMESTAMP handler throw SQLException.
            roundTrip(Types.TIMESTAMP, "TIMESTAMP", "not a date");
            fail();
        } catch (SQLException expected) {
        }
    }
}
