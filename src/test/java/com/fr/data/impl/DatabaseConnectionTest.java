/*
 * Tests JDBCDatabaseConnection and NameDatabaseConnection. The first test checks XML writing and
 * reading of the charset attributes, equality after reading and cloning, locale-dependent connect
 * messages, and the class filter in addConnection. The second checks that a pool capped at one
 * connection makes a second request wait, and then hands back the same physical connection with
 * autoCommit restored. The last looks up a named connection in resources/connections.properties
 * under a temporary environment root.
 */
package com.fr.data.impl;

import com.fr.general.EnvProvider;
import com.fr.general.GeneralContext;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import org.hsqldb.jdbc.JDBCConnection;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.*;

public class DatabaseConnectionTest {
    private static final String DRIVER = "org.hsqldb.jdbc.JDBCDriver";

    @Test
    public void testCharsetXmlRoundTripMessagesAndAddConnection() throws Exception {
        JDBCDatabaseConnection c = new JDBCDatabaseConnection(DRIVER, "jdbc:hsqldb:mem:h6conn", "SA", "");
        c.setOriginalCharsetName("GBK");
        StringWriter sw = new StringWriter();
        XMLPrintWriter w = XMLPrintWriter.create(sw).startTAG("Connection");
        c.writeXML(w);
        w.end();
        // Only the non-null original charset is written; the unset new charset adds no attribute.
        assertEquals("<Connection><DatabaseAttr originalCharsetName=\"GBK\"/></Connection>", sw.toString());
        JDBCDatabaseConnection back = new JDBCDatabaseConnection(DRIVER, "jdbc:hsqldb:mem:h6conn", "SA", "");
        back.setNewCharsetName("UTF-8");
        // Reading replaces back's new charset with the absent value from the XML, so it becomes
        // null.
        XMLableReader.createXMLableReader(new ByteArrayInputStream(sw.toString().getBytes("UTF-8"))).readXMLObject(back);
        assertEquals("GBK", back.getOriginalCharsetName());
        assertNull(back.getNewCharsetName());
        assertEquals(c, back);
        assertEquals(c, c.clone());
        Locale old = Locale.getDefault();
        // The messages depend on the default locale, so US pins the English text; the finally
        // block restores the old locale for other tests.
        Locale.setDefault(Locale.US);
        try {
            assertEquals("Connection succeeded!", c.connectMessage(true));
            assertEquals("Connection failed!", c.connectMessage(false));
        } finally {
            Locale.setDefault(old);
        }
        List<String> names = new ArrayList<String>();
        // A list holding only NameDatabaseConnection adds nothing; once it also holds this
        // connection's class and a superclass, the name is added.
        c.addConnection(names, "srv", new Class[]{NameDatabaseConnection.class});
        assertTrue(names.isEmpty());
        c.addConnection(names, "srv", new Class[]{NameDatabaseConnection.class, AbstractDatabaseConnection.class, JDBCDatabaseConnection.class});
        assertEquals(Arrays.asList("srv"), names);
    }

    @Test
    public void testPoolKeepsAtMostMaxConnectionsAndResetsAutoCommit() throws Exception {
        final JDBCDatabaseConnection c = new JDBCDatabaseConnection(DRIVER, "jdbc:hsqldb:mem:h6pool", "SA", "");
        // With a cap of one, a second createConnection has to wait until the first connection is
        // closed.
        c.setMaxConnections(1);
        java.sql.Connection first = c.createConnection();
        first.setAutoCommit(false);
        // unwrap exposes the physical HSQLDB connection behind the pooled handle, which is later
        // used to prove reuse.
        JDBCConnection real = first.unwrap(JDBCConnection.class);
        final java.sql.Connection[] second = new java.sql.Connection[1];
        Thread t = new Thread() {
            public void run() {
                try {
                    second[0] = c.createConnection();
                } catch (Exception e) {
                    // second stays null
                }
            }
        };
        t.start();
        t.join(500);
        // After 500 ms, the second request is still waiting for the pool.
        assertTrue(t.isAlive());
        // Closing returns the connection to the pool and wakes the waiting thread.
        first.close();
        t.join(5000);
        assertSame(real, second[0].unwrap(JDBCConnection.class));
        // The autoCommit false set on first is back to true when the connection is handed out
        // again.
        assertTrue(second[0].getAutoCommit());
        second[0].createStatement().execute("SHUTDOWN");
        second[0].close();
    }

    @Test
    public void testNameDatabaseConnectionReadsConnectionsProperties() throws Exception {
        File env = Files.createTempDirectory("h6env").toFile();
        new File(env, "resources").mkdir();
        // Keys take the form name.driver, name.url, name.user and name.password for the connection
        // name demo.
        Files.write(new File(env, "resources/connections.properties").toPath(),
                ("demo.driver=" + DRIVER + "\ndemo.url=jdbc:hsqldb:mem:h6named\ndemo.user=SA\ndemo.password=\n").getBytes("ISO-8859-1"));
        EnvProvider old = GeneralContext.getEnvProvider();
        // The environment root points at the temporary directory, so the properties file resolves
        // under its resources folder.
        GeneralContext.setEnvProvider(new EnvProvider(env.getPath()));
        try {
            java.sql.Connection conn = new NameDatabaseConnection("demo").createConnection();
            assertEquals("jdbc:hsqldb:mem:h6named", conn.getMetaData().getURL());
            conn.createStatement().execute("SHUTDOWN");
            conn.close();
            try {
                // A name missing from the file fails with an SQLException that mentions the name.
                new NameDatabaseConnection("other").createConnection();
                fail();
            } catch (SQLException e) {
                assertTrue(e.getMessage().contains("other"));
            }
        } finally {
            GeneralContext.setEnvProvider(old);
        }
    }
}
