/*
 * Tests DateEditor: the JSON config built from the format and from start and end bounds given as
 * text or formulas, the value result, date ranges resolved from session and request parameters,
 * and the XML round trip including the legacy class name. JUnit creates a new instance for each
 * test, so each one starts from an editor named "d" and a fresh calculator.
 */
package com.fr.form.ui;

import com.fr.base.Formula;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.core.SessionIDInfor;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.*;

public class DateEditorTest {
    private Calculator cal = Calculator.createCalculator();
    private DateEditor de = new DateEditor();

    {
        de.setWidgetName("d");
    }

    public static Date day(String s) throws Exception {
        // Parses in the default time zone, matching how the editor's dates are compared.
        return new SimpleDateFormat("yyyy-MM-dd").parse(s);
    }

    static XMLableReader reader(String xml) throws Exception {
        return XMLableReader.createXMLableReader(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    /** writes x as &lt;Widget class=..&gt; and reads it back */
    public static Object roundTrip(XMLable x) throws Exception {
        StringWriter sw = new StringWriter();
        GeneralXMLTools.writeXMLable(XMLPrintWriter.create(sw), x, "Widget");
        return GeneralXMLTools.readXMLable(reader(sw.toString()));
    }

    @Test
    public void testCreateJSONConfigWithFormatBoundsAndCustomFormat() throws Exception {
        de.setStartText("2020-01-01");
        de.setEndDateFM(new Formula("=TODATE(\"2020-12-31\")"));
        JSONObject jo = de.createJSONConfig(null, cal);
        // By default the type is datetime and the format yyyy-MM-dd; the end formula is evaluated
        // and rendered in that format, and customFormat and dependence stay absent while unused.
        assertEquals(Arrays.asList("datetime", "yyyy-MM-dd", "2020-01-01", "2020-12-31", false, false), Arrays.asList(jo.get("type"),
                jo.get("format"), jo.get("startDate"), jo.get("endDate"), jo.has("customFormat"), jo.has("dependence")));
        de.setFormatText("dd.MM.yy");
        de.setStartDateFM(new Formula("=TODATE($p1)"));
        de.setStartText(null);
        jo = de.createJSONConfig(null, cal);
        // The custom format dd.MM.yy renders 2020-12-31 as 31.12.20, and the start formula's $p1
        // puts p1 into the dependence list.
        assertEquals(Arrays.asList("31.12.20", true), Arrays.asList(jo.get("endDate"), jo.get("customFormat")));
        assertArrayEquals(new String[]{"p1"}, (Object[]) jo.get("dependence"));
    }

    @Test
    public void testValueResultAndDataFromSessionAndDependence() throws Exception {
        de.setWidgetValue(new WidgetValue(day("2020-01-15")));
        JSONObject out = new JSONObject();
        de.createValueResult(de, cal, out, null);
        // The value is stored under "D", the upper-case widget name, and rendered in the default
        // format.
        assertEquals("2020-01-15", out.get("D"));
        // When the last argument holds a value for the key, that value replaces the widget's own.
        de.createValueResult(de, cal, out, new JSONObject().put("D", "2021-02-02"));
        assertEquals("2021-02-02", out.get("D"));
        de.setStartDateFM(new Formula("=TODATE($p1)"));
        de.setEndDateFM(new Formula("=TODATE($p2)"));
        // p1 comes from the session and P2 from the request's dependence JSON, and both bounds
        // come back as Date objects.
        JSONObject range = (JSONObject) de.createJSONData(new SessionIDInfor(Collections.singletonMap("p1", "2020-03-01")), cal,
                TreeEditorTest.req("dependence", "{\"P2\":\"2020-04-01\"}")).get(0);
        assertEquals(Arrays.asList(day("2020-03-01"), day("2020-04-01")), Arrays.asList(range.get("startDate"), range.get("endDate")));
        // The session values are not left behind in the shared calculator.
        assertNull(cal.resolveVariable("p1"));
    }

    @Test
    public void testXMLRoundTripAndOldDateTimeEditor() throws Exception {
        de.setFormatText("yyyy/MM/dd");
        de.setStartText("2020-01-01");
        de.setEndDateFM(new Formula("=TODAY()"));
        de.setReturnDate(true);
        de.setWidgetValue(new WidgetValue(new Formula("=$p")));
        DateEditor read = (DateEditor) roundTrip(de);
        assertEquals(de, read);
        assertEquals(Arrays.asList("yyyy/MM/dd", "=TODAY()", new WidgetValue(new Formula("=$p"))), Arrays.asList(read.getFormatText(),
                read.getEndDateFM().getContent(), read.getWidgetValue()));
        DateEditor old = new DateEditor();
        // The legacy class name still reads into a DateEditor, and its default format includes the
        // time.
        reader("<Widget class=\"com.fr.report.web.ui.DateTimeEditor\"><WidgetName name=\"d\"/></Widget>").readXMLObject(old);
        assertEquals(Arrays.asList("d", "yyyy-MM-dd HH:mm"), Arrays.asList(old.getWidgetName(), old.getFormatText()));
    }
}
