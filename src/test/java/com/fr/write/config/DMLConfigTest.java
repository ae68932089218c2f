/*
 * Tests InsertConfig, UpdateConfig, IntelliDMLConfig and ColumnConfig against a fresh in-memory
 * HSQL table T with an ID key and a NAME column. Cells are Mockito WriteCellAble mocks kept in the
 * cells map, which the name space pushed in setUp hands to the Calculator by position, so a config
 * bound to A1 and B1 reads whatever the test put there. An Object array in a cell stands for
 * several rows, one per element.
 */
package com.fr.write.config;

import com.fr.data.core.db.dml.Table;
import com.fr.script.Calculator;
import com.fr.stable.*;
import com.fr.stable.script.*;
import com.fr.stable.write.WriteCellAble;
import org.junit.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

public class DMLConfigTest {
    /**
     * A1 is column 0 of row 0 and feeds ID; B1 is column 1 of row 0 and feeds NAME.
     */
    private static final ColumnRow A1 = ColumnRow.valueOf(0, 0), B1 = ColumnRow.valueOf(1, 0);
    private Map<ColumnRow, Object> cells = new HashMap<ColumnRow, Object>();
    private Calculator calc = Calculator.createCalculator();
    private Connection conn;

    @Before
    public void setUp() throws Exception {
        // nanoTime in the URL gives each test its own database, so rows do not carry over between
        // tests.
        conn = DriverManager.getConnection("jdbc:hsqldb:mem:h8cfg" + System.nanoTime(), "SA", "");
        conn.createStatement().execute("CREATE TABLE T(ID INT PRIMARY KEY, NAME VARCHAR(5))");
        calc.pushNameSpace(new AbstractNameSpace() {
            public Object getVariable(Object name, CalculatorProvider cal) {
                return null;
            }

            public Object getCellElement(ColumnRow cr, CalculatorProvider cal) {
                return cells.get(cr);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // SHUTDOWN closes the in-memory database so it is not kept after the test.
        conn.createStatement().execute("SHUTDOWN");
    }

    /**
     * ori is the value as loaded, value is the current one, and the two flags mark new and deleted
     * rows.
     */
    private static WriteCellAble cell(Object ori, Object value, boolean newInsert, boolean del) {
        WriteCellAble c = mock(WriteCellAble.class);
        when(c.getOriValue()).thenReturn(ori);
        when(c.getValue()).thenReturn(value);
        when(c.isNewInsert()).thenReturn(newInsert);
        when(c.isDel()).thenReturn(del);
        return c;
    }

    private DMLConfig config(DMLConfig cfg) {
        cfg.setTable(new Table("T"));
        // The true flag marks ID and shows as a leading * in toString, as tested below.
        cfg.addColumnConfig(new ColumnConfig("ID", A1, true));
        cfg.addColumnConfig(new ColumnConfig("NAME", B1, false));
        return cfg;
    }

    private String rows() throws Exception {
        // Uses the shared helper from DBCommitWrapperTest to list the table as text such as 1n,2n.
        return com.fr.write.DBCommitWrapperTest.rows(conn);
    }

    @Test
    public void testReportCellsGiveOneRowPerCellAndUnmodifiedRowsAreSkipped() throws Exception {
        cells.put(A1, new Object[]{cell(null, 1, true, false), cell(null, 2, true, false)});
        cells.put(B1, cell(null, "n", true, false));
        // Two ID cells and a single NAME cell give two rows, both with NAME n.
        config(new InsertConfig()).execute(conn, calc);
        assertEquals("1n,2n", rows());
        cells.put(A1, cell(1, 1, false, false));
        DMLConfig update = config(new UpdateConfig());
        update.setUpdateSelected(true);
        cells.put(B1, cell("m", "m", false, false));
        // Both cells show no change (1 to 1, m to m), so with setUpdateSelected the row is skipped
        // and the table stays 1n,2n.
        update.execute(conn, calc);
        assertEquals("1n,2n", rows());
        cells.put(B1, cell("n", "m", false, false));
        // Now ori n differs from value m, so row 1 is updated to m.
        update.execute(conn, calc);
        assertEquals("1m,2n", rows());
        cells.put(A1, cell(2, 2, false, true));
        // The cell marked deleted makes IntelliDMLConfig delete row 2.
        config(new IntelliDMLConfig()).execute(conn, calc);
        assertEquals("1m", rows());
    }

    @Test
    public void testEachSubmittedRowDecidesOnItsOwnCells() throws Exception {
        // 1: smart submit with row 1 deleted; 2: "skip unmodified" update while another writer changed row 1 to x
        DMLConfig update = config(new UpdateConfig());
        update.setUpdateSelected(true);
        DMLConfig[] configs = {config(new IntelliDMLConfig()), update};
        // Run 0 deletes row 1, updates row 2 to B and inserts 3c; run 1 leaves the other writer's
        // x in row 1 and updates only row 2.
        String[] before = {"a", "x"}, after = {"2B,3c", "1x,2B"};
        for (int run = 0; run < 2; run++) {
            boolean del = run == 0;
            conn.createStatement().execute("DELETE FROM T");
            conn.createStatement().execute("INSERT INTO T VALUES (1, '" + before[run] + "'), (2, 'b')");
            // Three rows: row 1 is deleted only in run 0, row 2 changes NAME from b to B, and row
            // 3 is new.
            cells.put(A1, new Object[]{cell(1, 1, false, del), cell(2, 2, false, false), cell(null, 3, true, false)});
            cells.put(B1, new Object[]{cell("a", "a", false, del), cell("b", "B", false, false), cell(null, "c", true, false)});
            configs[run].execute(conn, calc);
            assertEquals(after[run], rows());
        }
    }

    @Test
    public void testColumnConfigDetectsModifiedAndDeletedCells() throws Exception {
        assertEquals("* ID:1", new ColumnConfig("ID", 1, true).toString());
        ColumnConfig constant = new ColumnConfig("NAME", "a", false);
        assertEquals("NAME:a", constant.toString());
        // A constant column counts as modified and not as deleted.
        assertTrue(constant.isModified(calc));
        assertFalse(constant.isDeleted(calc));
        ColumnConfig c = new ColumnConfig("NAME", A1, false);
        cells.put(A1, cell("a", "a", false, false));
        assertFalse(c.isModified(calc));
        cells.put(A1, cell("a", "b", false, false));
        assertTrue(c.isModified(calc));
        cells.put(A1, cell(Constants.INIT_NULL, "b", false, false));
        // An original of Constants.INIT_NULL does not count as a change, even though the value is
        // b.
        assertFalse(c.isModified(calc));
        cells.put(A1, new Object[]{cell("a", "a", false, false), cell("a", "a", true, true)});
        // For an array, one element is enough: the second cell, flagged new and deleted, makes
        // both checks true even though its values are equal.
        assertTrue(c.isModified(calc));
        assertTrue(c.isDeleted(calc));
        // An update callback from CallBackRecordFactory for an InsertConfig returns an empty
        // record when given nulls.
        assertTrue(CallBackRecordFactory.createCallBackRecord("update", new InsertConfig()).getRecord(null, null).isEmpty());
    }
}
