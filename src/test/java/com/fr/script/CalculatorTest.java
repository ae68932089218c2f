/*
 * Tests the formula Calculator from createCalculator: operator precedence and number types, string
 * rules, name lookup through a stack of pushed name spaces, errors for bad input, and evaluation
 * of a Formula object. JUnit creates a new test instance for each method, so each test gets its
 * own cal with no name spaces left over.
 */
package com.fr.script;

import com.fr.base.Formula;
import com.fr.base.ParameterMapNameSpace;
import com.fr.stable.Primitive;
import com.fr.stable.UtilEvalError;
import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

public class CalculatorTest {
    private Calculator cal = Calculator.createCalculator();

    @Test
    public void testOperatorsFollowPrecedenceAndKeepIntegers() throws Exception {
        assertEquals(7, cal.evalValue("=1+2*3"));
        assertEquals(9, cal.evalValue("(1 + 2) * 3"));
        assertEquals(-3, cal.evalValue("-(1+2)"));
        // Division that comes out even stays an Integer, 5/2 gives the Double 2.5, and 1.5*2 gives
        // the Double 3.0.
        assertEquals(2, cal.evalValue("4/2"));
        assertEquals(2.5, cal.evalValue("5/2"));
        assertEquals(3.0, cal.evalValue("1.5*2"));
        // & binds more loosely than +, so 1+2 becomes 3 first and is then joined to give a3.
        assertEquals("a3", cal.evalValue("\"a\"&1+2"));
        assertEquals("ab", cal.evalValue("\"a\"+\"b\""));
        // + between a numeric string and a number adds, giving 5; between two strings it
        // concatenates.
        assertEquals(5, cal.evalValue("\"3\"+2"));
        // Inside a quoted string, a doubled quote stands for one quote.
        assertEquals("say \"hi\"", cal.evalValue("\"say \"\"hi\"\"\""));
        assertEquals(Boolean.TRUE, cal.evalValue("1+1=2.0"));
        assertEquals(Boolean.TRUE, cal.evalValue("\"b\">\"a\""));
        // Division by zero returns the ERROR_VALUE marker instead of throwing; the formula = with
        // nothing after it gives null.
        assertSame(Primitive.ERROR_VALUE, cal.evalValue("1/0"));
        assertNull(cal.evalValue("="));
    }

    @Test
    public void testNamesComeFromLastPushedNameSpace() throws Exception {
        ParameterMapNameSpace lower = ParameterMapNameSpace.create(Collections.singletonMap("a", 1));
        ParameterMapNameSpace upper = ParameterMapNameSpace.create(Collections.singletonMap("A", 10));
        cal.pushNameSpace(lower);
        cal.pushNameSpace(upper);
        // Lookup ignores case and the last pushed space wins, so A = 10 hides a = 1.
        assertEquals(10, cal.evalValue("$a"));
        // Removing null has no effect; removing upper exposes lower again.
        cal.removeNameSpace(null);
        cal.removeNameSpace(upper);
        assertEquals(1, cal.evalValue("$a"));
        // Names also resolve without the $ prefix.
        assertEquals(2, cal.evalValue("a+1"));
    }

    @Test
    public void testUnknownNameFunctionOrSyntaxIsUtilEvalError() {
        String[] bad = {"$b", "B2", "NOFUNC(1)", "1+", "(1", "\"open", "1 2"};
        for (int i = 0; i < bad.length; i++) {
            try {
                cal.evalValue(bad[i]);
                fail(bad[i]);
            } catch (UtilEvalError e) {
                // expected
            }
        }
        // Unlike evalValue, eval does not throw for an unknown name and returns ERROR_NAME.
        assertSame(Primitive.ERROR_NAME, cal.eval("$b"));
    }

    @Test
    public void testEvalOfFormulaKeepsResult() {
        Formula f = new Formula("=UPPER(\"x\")&[1, 2]");
        // The array literal joins as its text [1, 2]; eval also stores the result on the Formula.
        assertEquals("X[1, 2]", cal.eval(f));
        assertEquals("X[1, 2]", f.getResult());
    }
}
