/*
 * Exercises TreeEditor's tree loading, search paging, value results, cloning and XML persistence
 * against small in-memory tables. `table` builds table data from a flat cell list, `req` mocks
 * request parameters, and `layered` assembles a two-level tree. `load` runs createJSONData and
 * `ids` flattens the JSON into one compact "id:value" string, so each assertion compares a single
 * line. The session and calculator fields are shared by every load within a test, and the first
 * test reads back what a level load left in that session.
 */
package com.fr.form.ui;

import com.fr.base.TableData;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.impl.RecursionTableData;
import com.fr.data.impl.TableDataDictionary;
import com.fr.data.impl.TreeNodeAttr;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.web.core.SessionIDInfor;
import org.junit.Test;

import javax.servlet.http.HttpServletRequest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

public class TreeEditorTest {
    /**
     * JUnit 4 builds a fresh instance per test method, so each test starts with an empty session.
     */
    private SessionIDInfor session = new SessionIDInfor(new HashMap());
    private Calculator cal = Calculator.createCalculator();

    /** a table data of `cols` columns c0, c1.. filled row by row with cells */
    static TableData table(int cols, Object... cells) {
        List rows = new ArrayList();
        // Slices the cells every `cols` entries, so table(2, "a", "A", "b", "B") gives rows [a, A]
        // and [b, B]; a short last slice is padded with nulls by copyOfRange.
        for (int i = 0; i < cells.length; i += cols) {
            rows.add(Arrays.copyOfRange(cells, i, i + cols));
        }
        EmbeddedTableData td = new EmbeddedTableData();
        // The four column names are passed whatever `cols` is; the tests here use two or three
        // columns.
        td.addColumnNameAndData(new String[]{"c0", "c1", "c2", "c3"}, rows, "t");
        return td;
    }

    static HttpServletRequest req(String... kv) {
        HttpServletRequest req = mock(HttpServletRequest.class);
        // Arguments alternate name, value; a name not stubbed here returns null from the mock, and
        // an odd count fails on kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) {
            when(req.getParameter(kv[i])).thenReturn(kv[i + 1]);
        }
        return req;
    }

    /** L1 = a/A, b/B; L2 = x/X under every node, y/Y only under b */
    private TreeEditor layered(boolean ajax) {
        TreeNodeAttr l1 = new TreeNodeAttr(), l2 = new TreeNodeAttr();
        l1.setDictionary(new TableDataDictionary(table(2, "a", "A", "b", "B"), 0, 1));
        TableDataDictionary d2 = new TableDataDictionary(table(2, "x", "X", "y", "Y"), 0, 1);
        // Keeps every value except "y", and keeps "y" only when LAYER1 resolves to "b", so a gets
        // x while b gets x and y.
        d2.setCondition((v, c) -> !"y".equals(v) || "b".equals(c.resolveVariable("LAYER1")));
        l2.setDictionary(d2);
        TreeEditor te = new TreeEditor();
        te.setWidgetName("tree");
        te.setTreeNodeAttr(new TreeNodeAttr[]{l1, l2});
        te.setAjax(ajax);
        return te;
    }

    /** "id:value" of each node, "-" when collapsed, children in () */
    private String load(TreeEditor te, String... params) throws Exception {
        return ids(te.createJSONData(session, cal, req(params)));
    }

    private static String ids(JSONArray ja) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ja.length(); i++) {
            JSONObject jo = (JSONObject) ja.get(i);
            // "-" is added only when isexpand is exactly Boolean.FALSE; a missing key adds
            // nothing.
            sb.append(i == 0 ? "" : " ").append(jo.get("id")).append(':').append(jo.get("value"))
                    .append(Boolean.FALSE.equals(jo.opt("isexpand")) ? "-" : "");
            // Recursion nests children in brackets, e.g. "1:a(1-1:x)".
            if (jo.has("ChildNodes")) {
                sb.append('(').append(ids((JSONArray) jo.get("ChildNodes"))).append(')');
            }
        }
        return sb.toString();
    }

    @Test
    public void testAjaxLevelLoadOfLayeredTree() throws Exception {
        TreeEditor te = layered(true);
        // With no id, an ajax load returns only level one; child ids join the parent id and the
        // position, so "2-2" is the second child of node 2.
        assertEquals("1:a 2:b", load(te));
        assertEquals("1-1:x", load(te, "id", "1", "value", "a"));
        assertEquals("2-1:x 2-2:y", load(te, "id", "2", "value", "b"));
        // Loading under b leaves LAYER1 = "b" in the session's "layerMap", the variable the
        // level-two condition resolves.
        assertEquals("b", ((Map) session.getAttribute("layerMap")).get("LAYER1"));
        // a paged search leaves no paging behind for the next level load
        load(te, "dataFilter", "x", "startIndex", "1", "limitIndex", "1");
        // The plain load must return the full first level rather than a one-row page.
        assertEquals("1:a 2:b", load(te));
    }

    @Test
    public void testWholeTreeLoadAndSearchPaging() throws Exception {
        TreeEditor te = layered(false);
        // Without ajax, the whole tree comes back at once with children nested.
        assertEquals("1:a(1-1:x) 2:b(2-1:x 2-2:y)", load(te));
        // The filter matches the display text "Y" and keeps only the path down to it, with ids
        // starting again at 1.
        assertEquals("1:b(1-1:y)", load(te, "dataFilter", "Y"));
        assertEquals("1:a(1-1:x)", load(te, "dataFilter", "x", "startIndex", "0", "limitIndex", "2"));
        // The second page of two yields b's branch under id 2.
        assertEquals("2:b(2-1:x)", load(te, "dataFilter", "x", "startIndex", "2", "limitIndex", "2"));
        te.setRemoveRepeat(false);
        // Turning removeRepeat off leaves this page unchanged for this data.
        assertEquals("2:b(2-1:x)", load(te, "dataFilter", "x", "startIndex", "2", "limitIndex", "2"));
    }

    @Test
    public void testAutoBuildTreeOverRecursionTableDataAndItsXMLCopy() throws Exception {
        TreeEditor te = new TreeEditor();
        te.setWidgetName("area");
        te.setAjax(true);
        // Column 0 is the row id and column 2 the parent, so CN and US (null parent) are roots,
        // with BJ and SH under CN and NY under US; the dictionary reads column 1 for both value
        // and text.
        te.setDictionary(new TableDataDictionary(new RecursionTableData(
                table(3, 1, "CN", null, 2, "BJ", 1, 3, "SH", 1, 4, "US", null, 5, "NY", 4), 0, 2), 1, 1));
        // Each check runs on the editor and on the copy returned by DateEditorTest.roundTrip.
        for (TreeEditor t : new TreeEditor[]{te, (TreeEditor) DateEditorTest.roundTrip(te)}) {
            assertEquals("1:CN 2:US", load(t));
            assertEquals("1-1:BJ 1-2:SH", load(t, "id", "1", "value", "CN"));
        }
        te.setWidgetValue(new WidgetValue("CN,BJ"));
        JSONObject out = new JSONObject();
        te.createValueResult(te, cal, out, null);
        // The value "CN,BJ" expands CN and shows the table's own ids (2, 3, 5), while SH, US and
        // NY stay collapsed; the result is keyed by the upper-cased widget name.
        assertEquals("1:CN(2:BJ 3:SH-) 4:US-(5:NY-)", ids((JSONArray) ((JSONObject) out.get("AREA")).get("data")));
    }

    @Test
    public void testAutoBuildTreeTakesSelfParentedRowAsRoot() throws Exception {
        TreeEditor te = new TreeEditor();
        te.setWidgetName("area");
        te.setAjax(true);
        // Row 1 names itself as parent and is still expected to appear as the single root.
        te.setDictionary(new TableDataDictionary(new RecursionTableData(table(3, 1, "CN", 1, 2, "BJ", 1, 3, "SH", 1), 0, 2), 1, 1));
        assertEquals("1:CN", load(te));
        assertEquals("1-1:BJ 1-2:SH", load(te, "id", "1", "value", "CN"));
    }

    @Test
    public void testCloneLeavesOriginalTreeAttr() throws Exception {
        TreeEditor te = layered(true);
        ((TreeEditor) te.clone()).setMultipleSelection(true);
        assertFalse(te.isMultipleSelection());
    }

    @Test
    public void testValueResultExpandsDefaultPathAndConfig() throws Exception {
        TreeEditor te = layered(true);
        te.setWidgetValue(new WidgetValue("b,y"));
        JSONObject out = new JSONObject();
        te.createValueResult(te, cal, out, null);
        JSONObject tree = (JSONObject) out.get("TREE");
        JSONArray data = (JSONArray) tree.get("data");
        // The value "b,y" expands the path to y while a stays collapsed.
        assertEquals("1:a- 2:b(2-1:x- 2-2:y)", ids(data));
        // a's children were not loaded, so it is marked incomplete.
        assertEquals(false, ((JSONObject) data.get(0)).get("complete"));
        JSONObject config = te.createJSONConfig(null, cal);
        // The config carries the value result built just above as controlAttr.
        assertEquals(Arrays.asList("tree", true, "remote", true, ",", tree.toString()), Arrays.asList(config.get("type"),
                config.get("autoMode"), config.get("mode"), config.get("async"), config.get("delimiter"), config.get("controlAttr").toString()));
        // A second config call no longer has controlAttr.
        assertFalse(te.createJSONConfig(null, cal).has("controlAttr"));
    }

    @Test
    public void testXMLRoundTrip() throws Exception {
        TreeEditor te = layered(false);
        te.setMultipleSelection(true);
        te.setRemoveRepeat(false);
        te.setWidgetValue(new WidgetValue("a"));
        // A level-two dictionary with null table data and columns 4 and 5 checks that dictionary
        // equality survives XML.
        te.getTreeNodeAttr()[1].setDictionary(new TableDataDictionary(null, 4, 5));
        TreeEditor read = (TreeEditor) DateEditorTest.roundTrip(te);
        assertTrue(read.isMultipleSelection());
        assertFalse(read.isAjax());
        assertFalse(read.isRemoveRepeat());
        assertEquals(te.getTreeNodeAttr()[1].getDictionary(), read.getTreeNodeAttr()[1].getDictionary());
        assertEquals(new WidgetValue("a"), read.getWidgetValue());
    }
}
