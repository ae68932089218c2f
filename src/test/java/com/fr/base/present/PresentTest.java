/*
 * Tests formula and dictionary presents, which turn a cell value into the value shown, using a
 * Calculator. write wraps an object's XML in a Present tag and read parses the text back through
 * XMLableReader. FormulaPresent binds the current value to $$$, logs a failing formula under the
 * "com.fr" logger and keeps the value, and returns a formula using $$page_number as a PageCalObj
 * for later evaluation. DictPresent looks keys up in a dictionary built from an embedded
 * two-column table.
 */
package com.fr.base.present;

import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.impl.TableDataDictionary;
import com.fr.general.FArray;
import com.fr.general.PageCalObj;
import com.fr.script.Calculator;
import com.fr.stable.Primitive;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class PresentTest {
    /**
     * JUnit makes a new test instance per test, so name spaces pushed in one test do not reach
     * another.
     */
    private Calculator cal = Calculator.createCalculator();

    private static String write(XMLable x) {
        StringWriter sw = new StringWriter();
        // The asserted output has no XML declaration, only the Present element opened here and
        // closed by end().
        XMLPrintWriter w = XMLPrintWriter.create(sw).startTAG(Present.XML_TAG);
        x.writeXML(w);
        w.end();
        return sw.toString();
    }

    private static Object read(String xml, XMLable x) throws Exception {
        return XMLableReader.createXMLableReader(new ByteArrayInputStream(xml.getBytes("UTF-8"))).readXMLObject(x);
    }

    @Test
    public void testFormulaPresentEvaluatesFormulaOnCurrentValue() {
        // $$$ is bound to 21, so "=$$$*2" gives 42.
        assertEquals(42, new FormulaPresent("=$$$*2").present(21, cal));
    }

    @Test
    public void testFailingFormulaIsLoggedAndValueKept() throws Exception {
        final List<String> logged = new ArrayList<String>();
        // Collects log messages so the test can check that the failure was reported.
        Handler h = new Handler() {
            public void publish(LogRecord r) {
                logged.add(r.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        };
        // The handler is removed in finally so later tests do not keep collecting into this list.
        Logger.getLogger("com.fr").addHandler(h);
        try {
            // An unknown function and a function given text both return the original value
            // unchanged.
            assertEquals("v", new FormulaPresent("NOSUCH($$$)").present("v", cal));
            assertEquals("abc", new FormulaPresent("=WEEK($$$)").present("abc", cal));
        } finally {
            Logger.getLogger("com.fr").removeHandler(h);
        }
        // The logged text shows "=NOSUCH($$$)", so a leading "=" is added to the formula before it
        // is reported; after this, $$$ must no longer resolve.
        assertTrue(logged.toString(), logged.get(0).startsWith("Present Formula Error, =NOSUCH($$$) : "));
        // 当前值的名字空间已移除
        assertSame(Primitive.ERROR_NAME, cal.eval("$$$"));
    }

    @Test
    public void testPageFormulaIsDeferredAsPageCalObj() throws Exception {
        // The page number is not known yet, so the result is a PageCalObj holding the statement
        // rather than a number.
        Object r = new FormulaPresent("=$$page_number+$$$").present(10, cal);
        // This name space supplies page 3 and value 10, so the deferred statement gives 3 + 10 =
        // 13.
        cal.pushNameSpace(new AbstractNameSpace() {
            public Object getVariable(Object name, CalculatorProvider cp) {
                return "$$page_number".equals(name) ? 3 : "$$$".equals(name) ? 10 : null;
            }
        });
        assertEquals(13, cal.evalValue(((PageCalObj) r).getStatement()));
    }

    @Test
    public void testFormulaPresentXmlRoundTrip() throws Exception {
        String xml = write(new FormulaPresent("=$$$*2"));
        // The formula is stored as the text of a Content element.
        assertEquals("<Present><Content>=$$$*2</Content></Present>", xml);
        assertEquals(new FormulaPresent("=$$$*2"), read(xml, new FormulaPresent()));
    }

    private DictPresent dictPresent() {
        EmbeddedTableData td = new EmbeddedTableData();
        // Rows (1, "One") and (2, "Two"); the dictionary takes keys from column 0 and text from
        // column 1.
        td.addColumnNameAndData(new String[]{"id", "name"}, Arrays.asList(new Object[]{1, "One"}, new Object[]{2, "Two"}), "t");
        return new DictPresent(new TableDataDictionary(td, 0, 1));
    }

    @Test
    public void testDictPresentShowsTextOfKey() {
        DictPresent p = dictPresent();
        assertEquals("One", p.present(1, cal));
        // Key 3 is not in the table and comes back unchanged; an FArray is mapped element by
        // element in order.
        assertEquals(3, p.present(3, cal));
        assertEquals(new FArray(new Object[]{"One", 3, "Two"}), p.present(new FArray(new Object[]{1, 3, 2}), cal));
    }

    @Test
    public void testDictPresentXmlRoundTrip() throws Exception {
        String xml = write(dictPresent());
        // The dictionary is written with its class name, so reading can create the right
        // dictionary type.
        assertTrue(xml, xml.contains("<Dictionary class=\"com.fr.data.impl.TableDataDictionary\">"));
        DictPresent back = (DictPresent) read(xml, new DictPresent());
        // The value column index survives the round trip, and writing the result again gives the
        // same XML.
        assertEquals(1, ((TableDataDictionary) back.getDictionary()).getValueColumnIndex(null));
        assertEquals(xml, write(back));
        assertEquals("One", back.present(1, cal));
    }
}
