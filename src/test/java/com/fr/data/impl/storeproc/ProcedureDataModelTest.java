/*
 * Tests the in-memory and disk-cached procedure data models, each built from a list of
 * Object-array rows and a column-name array. It covers value and name lookup, copying through
 * EmbeddedTableData, release, and rejection of an empty column-name array.
 */
package com.fr.data.impl.storeproc;

import com.fr.data.impl.EmbeddedTableData;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

public class ProcedureDataModelTest {

    private static List rows() {
        // Returns a mutable list, because the disk model drains the list it is given.
        return new ArrayList(Arrays.asList(new Object[]{"x", 1}, new Object[]{"y", 2}));
    }

    @Test
    public void testMemCachedModelValuesAndTrans2SelfRoundTrip() throws Exception {
        MemCachedProcedureDataModel m = new MemCachedProcedureDataModel(rows(), new String[]{"n", "v"}, "p");
        assertEquals(2, m.getRowCount());
        assertEquals("y", m.getValueAt(1, 0));
        // Row and column indexes past the end give null instead of throwing.
        assertNull(m.getValueAt(5, 0));
        assertEquals("v", m.getColumnName(1));
        assertNull(m.getColumnName(2));
        EmbeddedTableData etd = new EmbeddedTableData();
        m.trans2TableData(etd);
        MemCachedProcedureDataModel m2 = new MemCachedProcedureDataModel(new ArrayList(), new String[]{"q"}, "p2");
        // trans2Self replaces m2's empty rows and single name with the two rows and two names
        // copied into etd.
        m2.trans2Self(etd);
        assertEquals(2, m2.getRowCount());
        assertEquals(2, m2.getColumnCount());
        assertEquals("v", m2.getColumnName(1));
        assertEquals("y", m2.getValueAt(1, 0));
        assertEquals(2, m2.getValueAt(1, 1));
    }

    @Test
    public void testDiskCacheModelStoresRowsOnDisk() throws Exception {
        List data = rows();
        data.add(new Object[]{null, 3});
        DiskCacheProcereDataModel d = new DiskCacheProcereDataModel(data, new String[]{"n", "v"}, "p");
        // The constructor empties the list it is passed, leaving zero entries.
        assertEquals(0, data.size());
        assertEquals(3, d.getRowCount());
        assertEquals(2, d.getValueAt(1, 1));
        assertEquals("x", d.getValueAt(0, 0));
        // A null cell reads back as null, and row 3, past the end, also gives null.
        assertNull(d.getValueAt(2, 0));
        assertNull(d.getValueAt(3, 0));
        d.release();
        // After release the model reports no rows, and row 0 no longer exists.
        assertEquals(0, d.getRowCount());
        assertFalse(d.hasRow(0));
    }

    @Test
    public void testEmptyColumnNamesThrow() {
        try {
            // The constructor rejects an empty column-name array with this message.
            new MemCachedProcedureDataModel(rows(), new String[0], "p");
            fail();
        } catch (RuntimeException e) {
            assertEquals("columnNames should not be Empty", e.getMessage());
        }
    }
}
