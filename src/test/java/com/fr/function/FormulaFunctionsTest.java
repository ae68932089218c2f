/*
 * Evaluates built-in formula functions through one Calculator and checks their results, with error
 * cases compared by identity against Primitive constants. The VALUE tests register a
 * TableDataSource attribute on the calculator that resolves only the name "co".
 */
package com.fr.function;

import com.fr.base.TableData;
import com.fr.data.TableDataSource;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.general.FArray;
import com.fr.script.Calculator;
import com.fr.stable.Primitive;
import com.fr.stable.UtilEvalError;
import org.junit.Test;

import java.util.Arrays;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class FormulaFunctionsTest {
    /**
     * JUnit makes a new instance per test, so a table source set by one test does not reach
     * another.
     */
    private Calculator cal = Calculator.createCalculator();

    private Object eval(String formula) throws UtilEvalError {
        return cal.evalValue(formula);
    }

    @Test
    public void testUpperConvertsTextToUpperCase() throws Exception {
        assertEquals("NOTES", eval("=UPPER(\"notes\")"));
        // A missing argument yields ERROR_NAME, checked with assertSame because it is a shared
        // constant.
        assertSame(Primitive.ERROR_NAME, eval("UPPER()"));
    }

    @Test
    public void testUuidGives36Or32Characters() throws Exception {
        String id = (String) eval("UUID()");
        assertTrue(id, id.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        // 36 characters are 32 hex digits plus four hyphens; UUID(32) drops the hyphens.
        assertTrue(((String) eval("UUID(32)")).matches("[0-9a-f]{32}"));
    }

    @Test
    public void testUniqueArrayDropsRepeatedElements() throws Exception {
        // Repeats are dropped and the first occurrences keep their order.
        assertEquals(new FArray(new Object[]{14, 2, 3, 4}), eval("UNIQUEARRAY([14,2,3,4,3,2])"));
        // A second array argument yields ERROR_VALUE rather than a result.
        assertSame(Primitive.ERROR_VALUE, eval("UNIQUEARRAY([1], [2])"));
    }

    @Test
    public void testWeekCountsFullWeeksFromSunday() throws Exception {
        assertEquals(1, eval("WEEK(\"2010/1/6\")"));
        assertEquals(52, eval("WEEK(\"2010/1/1\")"));
    }

    @Test
    public void testWeekdateGivesDateOfWeekdayInMonth() throws Exception {
        // GregorianCalendar months are zero-based, so 9 here is month 10 in the formula.
        assertEquals(new GregorianCalendar(2009, 9, 4).getTime(), eval("WEEKDATE(2009,10,2,1)"));
        assertEquals(new GregorianCalendar(2009, 11, 5).getTime(), eval("WEEKDATE(2009,12,1,-1)"));
        assertSame(Primitive.ERROR_NAME, eval("WEEKDATE(2009,10,2)"));
    }

    @Test
    public void testWeekdayGivesDayNumberFromSunday() throws Exception {
        assertEquals(6, eval("WEEKDAY(\"2005/9/10\")"));
        // A serial day number is accepted as well as date text.
        assertEquals(4, eval("WEEKDAY(35796)"));
        assertSame(Primitive.ERROR_NAME, eval("WEEKDAY()"));
    }

    private void putCountryTable() {
        final EmbeddedTableData td = new EmbeddedTableData();
        td.addColumnNameAndData(new String[]{"country", "prov"}, Arrays.asList(new Object[]{"CN", "a"},
                new Object[]{"CN", "b"}, new Object[]{"CN", "c"}, new Object[]{"US", "d"}, new Object[]{"US", "e"}), "co");
        // Any name other than "co" resolves to null, which the missing-table case relies on.
        cal.setAttribute(TableDataSource.class, new TableDataSource() {
            public TableData getTableData(String name) {
                return "co".equals(name) ? td : null;
            }
        });
    }

    @Test
    public void testValueReadsNamedTableDataOfTheCalculator() throws Exception {
        putCountryTable();
        // Columns are numbered from 1, so 2 is prov, returned whole as an array.
        assertEquals("[a, b, c, d, e]", eval("VALUE(\"co\", 2)").toString());
        assertEquals("c", eval("VALUE(\"co\", 2, 3)"));
        // A column can be named, and a column/value pair filters rows: country CN keeps a, b and
        // c.
        assertEquals("[a, b, c]", eval("VALUE(\"co\", \"prov\", 1, \"CN\")").toString());
        assertEquals("e", eval("VALUE(\"co\", 2, \"country\", \"US\", 5)"));
        assertEquals("d", eval("VALUE(\"co\", 2, 1, \"US\", 0)"));
    }

    @Test
    public void testValueErrorPaths() throws Exception {
        putCountryTable();
        assertSame(Primitive.ERROR_NAME, eval("VALUE(\"co\")"));
        // Row 6 is past the five rows and gives Primitive.NULL.
        assertSame(Primitive.NULL, eval("VALUE(\"co\", 2, 6)"));
        assertSame(Primitive.NULL, eval("VALUE(\"co\", 2, 1, \"JP\")"));
        assertSame(Primitive.NULL, eval("VALUE(\"nope\", 1)"));
        // An unknown column name also gives Primitive.NULL.
        assertSame(Primitive.NULL, eval("VALUE(\"co\", 2, \"row\")"));
    }
}
