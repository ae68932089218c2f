/*
 * Tests the message store and the MessageHelper registry against in-memory HSQLDB databases. setUp
 * reads the helper's private static "map" by reflection, copies it and clears it, so each test
 * starts with no registered types; tearDown puts the copy back. MemMessageDAO gives each instance
 * its own database. The tests cover saving through the helper, fresh versus toasted messages, the
 * JSON form, deletion, negative ids, an unregistered type and the default converter.
 */
package com.fr.base.platform.msg;

import com.fr.data.core.db.dml.Table;
import com.fr.data.dao.JDBCDataAccessObjectProperties;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

public class GeneralMessageDataAccessObjectTest {
    /**
     * Static, so each MemMessageDAO gets a new name (h5msg0, h5msg1, ...) and does not see rows
     * left in another in-memory database in the same JVM.
     */
    private static int dbCount = 0;
    private Map<String, MessageDataAccessObject> registry;
    private Map<String, MessageDataAccessObject> saved;

    /**
     * 平台的做法: 子类给出表和连接
     */
    static class MemMessageDAO extends GeneralMessageDataAccessObject {
        private JDBCDatabaseConnection db = new JDBCDatabaseConnection("org.hsqldb.jdbc.JDBCDriver", "jdbc:hsqldb:mem:h5msg" + (dbCount++), "SA", "");

        {
            // 连接池: 模板没有关闭的连接会让后面的调用取不到连接
            db.setMaxConnections(2);
        }

        public JDBCDataAccessObjectProperties createDataAccessObjectProperties() {
            return new JDBCDataAccessObjectProperties(db, new ObjectTableMapper[]{getObjectTableMapper()});
        }

        public Class getDBClass() {
            return Message.class;
        }

        public Table getTable() {
            return new Table("fr_message");
        }
    }

    @Before
    public void setUp() throws Exception {
        // The field name "map" must match the helper's private field, or getDeclaredField throws
        // and every test fails in setUp.
        Field f = MessageHelper.class.getDeclaredField("map");
        f.setAccessible(true);
        registry = (Map<String, MessageDataAccessObject>) f.get(null);
        // Copying before clearing lets tearDown restore whatever was registered before the test
        // ran.
        saved = new HashMap<String, MessageDataAccessObject>(registry);
        registry.clear();
    }

    @After
    public void tearDown() {
        registry.clear();
        registry.putAll(saved);
    }

    private static List<Long> ids(List<Message> messages) {
        List<Long> ids = new ArrayList<Long>();
        for (Message m : messages) {
            ids.add(m.getId());
        }
        return ids;
    }

    @Test
    public void testMessageStoreForTwoUsersThroughHelper() throws Exception {
        MemMessageDAO dao = new MemMessageDAO();
        MessageHelper.registerMessageDataAccessObject("h5", dao);
        Date when = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-03-05 14:30");
        // Ids run 1, 2, 3 across both users because all messages share one table.
        assertEquals(1, MessageHelper.save("h5", new Message(7, "hi", when, "/msg/1")));
        assertEquals(2, MessageHelper.save("h5", new Message(7, "again", when, null)));
        assertEquals(3, MessageHelper.save("h5", new Message(8, "other", when, null)));

        // Both of user 7's messages are fresh until one is marked toasted; user 8's message never
        // appears.
        assertEquals(Arrays.asList(1L, 2L), ids(dao.getFreshMessages(7)));
        assertTrue(dao.updateToasted(1));
        assertEquals(Arrays.asList(2L), ids(dao.getFreshMessages(7)));
        // getMessages lists every message of the user, toasted or not.
        assertEquals(Arrays.asList(1L, 2L), ids(dao.getMessages(7)));
        JSONObject first = dao.findByID(1).createJSONObject();
        assertEquals(Boolean.TRUE, first.get("toasted"));
        // The expected text ends in 00:00:00 although 14:30 was saved, so the time of day does not
        // survive into the JSON.
        assertEquals("2024-03-05 00:00:00", first.get("datetime"));
        assertEquals("hi", first.get("message"));
        assertEquals("/msg/1", first.get("url"));

        // The helper splits user 7's messages by the toasted flag: id 1 is in "toasted" and id 2
        // in "fresh", both as Long.
        JSONObject json = MessageHelper.getMessageJSONObject(7);
        JSONArray toasted = (JSONArray) json.get("toasted"), fresh = (JSONArray) json.get("fresh");
        assertEquals(1, toasted.length());
        assertEquals(1L, ((JSONObject) toasted.get(0)).get("id"));
        assertEquals(1, fresh.length());
        assertEquals(2L, ((JSONObject) fresh.get(0)).get("id"));

        assertTrue(MessageHelper.deleteByID("h5", 3));
        // The row is already gone, so deleting it again directly on the DAO returns false.
        assertFalse(dao.deleteByID(3));
        assertNull(dao.findByID(3));
        assertEquals(2, dao.findAll().size());
    }

    @Test
    public void testNegativeIdsNeedNoDatabase() throws Exception {
        // Any attempt to reach the database fails the test, so negative ids and a null message
        // must be refused before any SQL runs.
        MemMessageDAO dao = new MemMessageDAO() {
            public JDBCDataAccessObjectProperties createDataAccessObjectProperties() {
                throw new AssertionError("no SQL expected");
            }
        };
        assertFalse(dao.deleteByID(-1));
        assertFalse(dao.updateToasted(-1));
        assertFalse(dao.delete(null));
    }

    @Test
    public void testHelperSaveWithUnregisteredTypeFails() throws Exception {
        try {
            // setUp cleared the registry, so "nope" finds no DAO and the helper throws
            // NullPointerException.
            MessageHelper.save("nope", new Message());
            fail();
        } catch (NullPointerException e) {
            // 未注册的类型
        }
    }

    @Test
    public void testDefaultConverterMapsUserId() {
        // The converter returns a single entry, userId, boxed as Long.
        Map<String, Object> map = new DefaultMessageConverter().convert(42);
        assertEquals(1, map.size());
        assertEquals(Long.valueOf(42), map.get("userId"));
    }
}
