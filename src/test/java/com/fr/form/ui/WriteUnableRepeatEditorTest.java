/*
 * Tests WriteUnableRepeatEditor through the small subclass Combo. It covers option lists with
 * repeat removal, value results and config, XML round trips, and equality against other objects.
 * It also checks an XMLTableData-backed combo whose rows depend on a request parameter, plus
 * DependenceNameSpace lookups, FieldEditor.toJSONString and EditorHolder.
 */
package com.fr.form.ui;

import com.fr.base.Parameter;
import com.fr.data.core.define.XMLColumnNameType;
import com.fr.data.impl.TableDataDictionary;
import com.fr.data.impl.URLDataSource;
import com.fr.data.impl.XMLTableData;
import com.fr.general.FArray;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.web.core.SessionIDInfor;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.*;

public class WriteUnableRepeatEditorTest {

    /**
     * Supplies the xtype that the config test checks and a single value type.
     */
    public static class Combo extends WriteUnableRepeatEditor {
        public String getXType() {
            return "combo";
        }

        public int[] getValueType() {
            return new int[]{1};
        }
    }

    private static Combo combo() {
        Combo cb = new Combo();
        cb.setWidgetName("cb");
        // The rows are 1/A, 2/B twice and 3 with empty text, giving one repeat and one empty text.
        cb.setDictionary(new TableDataDictionary(TreeEditorTest.table(2, 1, "A", 2, "B", 2, "B", 3, ""), 0, 1));
        return cb;
    }

    @Test
    public void testCreateJSONDataListsOptionsDroppingRepeatsAndEmptyTexts() throws Exception {
        Combo cb = combo();
        SessionIDInfor session = new SessionIDInfor(new HashMap());
        // The second 2/B and the empty-text 3 are dropped, and values come back as strings.
        String unique = "[{\"text\":\"A\",\"value\":\"1\"},{\"text\":\"B\",\"value\":\"2\"}]";
        assertEquals(unique, cb.createJSONData(session, Calculator.createCalculator(), TreeEditorTest.req()).toString());
        cb.setRemoveRepeat(false);
        // With repeats kept, 3 = 4 rows minus the empty-text row.
        assertEquals(3, cb.createJSONData(session, Calculator.createCalculator(), TreeEditorTest.req()).length());
    }

    @Test
    public void testValueResultAndConfig() throws Exception {
        Combo cb = combo();
        cb.setWidgetValue(new WidgetValue("2"));
        JSONObject out = new JSONObject();
        cb.createValueResult(cb, Calculator.createCalculator(), out, null);
        // The result is keyed by the upper-cased widget name "cb".
        JSONObject value = (JSONObject) out.get("CB");
        assertEquals("2", value.get("value"));
        // Two options remain after repeat removal.
        assertEquals(2, ((JSONArray) value.get("data")).length());
        JSONObject config = cb.createJSONConfig(null, Calculator.createCalculator());
        assertEquals(Arrays.asList("combo", true, value.toString()), Arrays.asList(config.get("type"), config.get("norepeat"),
                config.get("controlAttr").toString()));
    }

    @Test
    public void testXMLRoundTrip() throws Exception {
        Combo cb = combo();
        // The dictionary is swapped for one with null table data before writing.
        cb.setDictionary(new TableDataDictionary(null, 0, 1));
        cb.setWidgetValue(new WidgetValue("2"));
        Combo read = (Combo) DateEditorTest.roundTrip(cb);
        assertEquals(cb, read);
        assertEquals(new WidgetValue("2"), read.getWidgetValue());
        // removeRepeat reads back as true when it was never turned off.
        assertTrue(read.isRemoveRepeat());
        cb.setRemoveRepeat(false);
        assertFalse(((Combo) DateEditorTest.roundTrip(cb)).isRemoveRepeat());
    }

    @Test
    public void testComboIsNotFoundAmongNullsAndOtherObjects() {
        // contains calls equals on null and on a String, and neither may match.
        assertFalse(Arrays.asList(null, "cb").contains(combo()));
    }

    @Test
    public void testComboOverXMLTableDataDependsOnItsParameter() throws Exception {
        File dir = Files.createTempDirectory("region").toFile();
        for (String r : new String[]{"east", "west"}) {
            // Each region file holds one row whose n is the region name.
            Files.write(new File(dir, r + ".xml").toPath(), ("<list><row><n>" + r + "</n></row></list>").getBytes("UTF-8"));
        }
        XMLTableData td = new XMLTableData();
        td.setXPath(new String[]{"list", "row"});
        td.setColumns(new XMLColumnNameType[]{new XMLColumnNameType("n", 0)});
        td.setParams(new Parameter[]{new Parameter("region", "east")});
        // ${region} in the path is filled from the "region" parameter, whose default is east.
        td.setDataSource(new URLDataSource(dir.getPath() + "/${region}.xml"));
        Combo cb = new Combo();
        cb.setDictionary(new TableDataDictionary(td, 0, 0));
        Calculator cal = Calculator.createCalculator();
        // The config lists the parameter name as the combo's dependence.
        assertArrayEquals(new String[]{"region"}, (Object[]) cb.createJSONConfig(null, cal).get("dependence"));
        SessionIDInfor session = new SessionIDInfor(new HashMap());
        // West runs first, so the default east is not what answers the first call; east must still
        // answer correctly afterwards in the same session.
        for (String r : new String[]{"west", "east"}) {
            assertEquals("[{\"text\":\"" + r + "\",\"value\":\"" + r + "\"}]",
                    cb.createJSONData(session, cal, TreeEditorTest.req("dependence", "{\"REGION\":\"" + r + "\"}")).toString());
        }
    }

    @Test
    public void testDependenceNameSpaceAndToJSONString() throws Exception {
        // The keys are "A", "$B" and "COMBOBOX0".
        FieldEditor.DependenceNameSpace ns = new FieldEditor.DependenceNameSpace("{\"A\":\"1\",\"$B\":[1,2],\"COMBOBOX0\":\"c\"}");
        // Lookup ignores case: "a" finds "A".
        assertEquals("1", ns.getVariable("a", null));
        // "B" finds the "$B" key, and a JSON array becomes an FArray.
        assertEquals(new FArray(new Object[]{1, 2}), ns.getVariable("B", null));
        // An unknown name gives null.
        assertNull(ns.getVariable("C", null));
        Calculator cal = Calculator.createCalculator();
        cal.pushNameSpace(ns);
        assertEquals("1", cal.eval("=$a"));
        // Once pushed into a calculator, "$a" and "comboBox0" resolve through the namespace.
        assertEquals("c", cal.eval("=comboBox0"));
        // Numbers and strings come back as their text, and a day is written with a zero time part.
        assertEquals(Arrays.asList("3", "2020-01-15 00:00:00", "abc"), Arrays.asList(FieldEditor.toJSONString(3),
                FieldEditor.toJSONString(DateEditorTest.day("2020-01-15")), FieldEditor.toJSONString("abc")));
    }

    @Test
    public void testEditorHolderNamedAndValuedByParameter() {
        // Name and value come from the parameter; the value result is keyed by the upper-cased
        // name, and the xtype is "text".
        EditorHolder holder = new EditorHolder(new Parameter("area", "east"));
        JSONObject out = new JSONObject();
        holder.createValueResult(holder, Calculator.createCalculator(), out, null);
        assertEquals(Arrays.asList("area", "east", "text"), Arrays.asList(holder.getWidgetName(), out.get("AREA"), holder.getXType()));
    }
}
