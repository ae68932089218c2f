/*
 * Tests the text SQL Server dialects generate and how DialectFactory chooses a dialect from
 * connection metadata. Mockito mocks supply metadata, statements and cursors so no server is
 * needed, and one in-memory HSQLDB connection covers a real driver. The cases check paging,
 * counting, identity columns, type names by version, value parsing, closing of schema cursors, and
 * the fallback to the default dialect.
 */
package com.fr.data.core.db.dialect;

import org.junit.Test;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

public class DialectTest {

    @Test
    public void testMSSQLDialectsWriteSQLServerText() {
        MSSQLDialect m = new MSSQLDialect();
        // An offset of 0 becomes TOP n; any other offset is refused with
        // UnsupportedOperationException.
        assertEquals("select top 10 * from t", m.getLimitString("select * from t", 0, 10));
        try {
            m.getLimitString("select * from t", 5, 10);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        assertEquals("SELECT COUNT(*) AS totalRowCount FROM (select a from t) t", m.getCountSql("select a from t"));
        assertEquals("int identity(1,1)", m.createSequence(null, "t", "[id]", "int"));
        MSSQL2000Dialect m0 = new MSSQL2000Dialect();
        MSSQL2005Dialect m5 = new MSSQL2005Dialect();
        // The 2000 dialect drops the ORDER BY clause, leaving the space before it, since SQL
        // Server rejects ORDER BY inside a derived table without TOP.
        assertEquals("SELECT COUNT(*) FROM (select * from t ) t", m0.getCountSql("select * from t order by a"));
        // The size argument "9" is ignored here; BIGINT with "10,2" becomes numeric(10,2) on 2000
        // but stays BIGINT on 2005.
        assertEquals("ntext|numeric(10,2)|TINYINT", m0.columnType2SQL(Types.LONGVARCHAR, "9") + "|"
                + m0.columnType2SQL(Types.BIGINT, "10,2") + "|" + m0.columnType2SQL(Types.TINYINT, "4"));
        assertEquals("nvarchar(max)|varchar(max)|varbinary(max)|BIGINT", m5.columnType2SQL(Types.LONGVARCHAR, "9") + "|"
                + m5.columnType2SQL(Types.CLOB, "9") + "|" + m5.columnType2SQL(Types.LONGVARBINARY, "9") + "|" + m5.columnType2SQL(Types.BIGINT, "10,2"));
        // Rows are numbered with a dummy ordering, (select 0), and only rank 3 is kept.
        assertEquals("select * from (select t.*, row_number() over (order by (select 0)) rk from(select a from t) t) t2 where rk = 3",
                m.getSpecificRowSql("select a from t", 3));
        // Bounds 10 and 20 give ranks 11 to 20 (raak > 10 and raak < 21), and the outer select
        // lists only the given columns.
        assertEquals("select a,b from (select t.*, row_number() over (order by (select 0)) raak from(select a, b from t) t) t2"
                + " where raak > 10 and raak < 21", m.getRowRangeSql("select a, b from t", 10, 20, new String[]{"a", "b"}));
        // "1" becomes Boolean.TRUE for a BIT column but stays a String for VARCHAR.
        assertEquals(Boolean.TRUE, m0.parseValue("1", Types.BIT));
        assertEquals("1", m0.parseValue("1", Types.VARCHAR));
    }

    @Test
    public void testMSSQL2005SchemasCloseTheirCursor() throws Exception {
        Connection c = mock(Connection.class);
        DatabaseMetaData meta = mock(DatabaseMetaData.class);
        Statement st = mock(Statement.class);
        ResultSet rs = mock(ResultSet.class);
        when(c.getMetaData()).thenReturn(meta);
        when(meta.getSchemaTerm()).thenReturn("schema");
        when(c.createStatement()).thenReturn(st);
        when(st.executeQuery(anyString())).thenReturn(rs);
        // One row and then the end; the schema name "dbo " is trimmed to "dbo".
        when(rs.next()).thenReturn(true, false);
        when(rs.getString(1)).thenReturn("dbo ");
        assertArrayEquals(new String[]{"dbo"}, new MSSQL2005Dialect().getSchemas(c));
        // Both the cursor and its statement must be closed after reading.
        verify(rs).close();
        verify(st).close();
    }

    @Test
    public void testGenerateDialectByProductAndVersion() throws Exception {
        // Triples of product name, major version and expected class: SQL Server 8, 9 and 15 give
        // 2000, 2005 and 2008, MariaDB gives MySQL, and PostgreSQL falls to the default dialect.
        Object[] cases = {"Microsoft SQL Server", 8, MSSQL2000Dialect.class, "Microsoft SQL Server", 9, MSSQL2005Dialect.class,
                "Microsoft SQL Server", 15, MSSQL2008Dialect.class, "MariaDB", 10, MySQLDialect.class, "Oracle", 19, OracleDialect.class,
                "Adaptive Server Enterprise", 16, SybaseDialect.class, "PostgreSQL", 15, DialectFactory.getDefaultDialect().getClass()};
        for (int i = 0; i < cases.length; i += 3) {
            Connection c = mock(Connection.class);
            DatabaseMetaData meta = mock(DatabaseMetaData.class);
            when(c.getMetaData()).thenReturn(meta);
            when(meta.getDatabaseProductName()).thenReturn((String) cases[i]);
            when(meta.getDatabaseMajorVersion()).thenReturn((Integer) cases[i + 1]);
            assertEquals(cases[i + 2], DialectFactory.generateDialect(c).getClass());
        }
        Connection broken = mock(Connection.class);
        // When the metadata cannot be read, the factory returns the default dialect itself, as it
        // does for a null connection.
        when(broken.getMetaData()).thenThrow(new SQLException("closed"));
        assertSame(DialectFactory.getDefaultDialect(), DialectFactory.generateDialect(broken));
        assertSame(DialectFactory.getDefaultDialect(), DialectFactory.generateDialect(null));
        Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:h4_dialect", "SA", "");
        assertEquals(HSQLDialect.class, DialectFactory.generateDialect(c).getClass());
        // shutdown discards the in-memory database, so the next use of the same name starts empty.
        c.createStatement().execute("shutdown");
    }
}
