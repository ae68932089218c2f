/*
 * Table-driven check of each RegExp subclass: its regex text, one matching and one non-matching
 * sample, and that an XML round trip keeps both equality and the regex text.
 */
package com.fr.form.ui.reg;

import com.fr.form.ui.DateEditorTest;
import org.junit.Test;

import java.util.regex.Pattern;

import static org.junit.Assert.*;

public class RegExpTest {

    @Test
    public void testToRegTextMatchesAndRoundTrips() throws Exception {
        LengthReg len = new LengthReg();
        len.setMinLen(2);
        len.setMaxLen(5);
        PhoneReg phone = new PhoneReg();
        // The regString picks the phone layout, here dash groups instead of the default.
        phone.setRegString("000-000-0000");
        PhoneReg bracket = new PhoneReg();
        bracket.setRegString("(000)00000000");
        RegExp[] regs = {new PhoneReg(), bracket, phone, len, new CustomReg("a+"), new FloatReg(), new MobileReg(), new PostCardReg(), new RequiredReg(), new NoneReg()};
        // These arrays are parallel to regs, indexed the same way.
        String[] texts = {"^\\d{3,4}-\\d{7,8}$", "^\\(\\d{3,4}\\)\\d{7,8}$", "^\\d{3,4}-\\d{3,4}-\\d{3,4}$", "^.{2,5}$", "a+", "^\\d+(\\.\\d+)?$", "^\\d{11}$", "^\\d{6}$", "^.+$", ""};
        String[] good = {"010-12345678", "(010)12345678", "010-123-4567", "abc", "aa", "3.14", "13812345678", "100000", "x", ""};
        String[] bad = {"01-1234567", "010-12345678", "010-12-4567", "a", "b", "3.", "1381234567", "1000", "", "x"};
        for (int i = 0; i < regs.length; i++) {
            assertEquals(texts[i], regs[i].toRegText());
            assertTrue(good[i], Pattern.matches(regs[i].toRegText(), good[i]));
            assertFalse(bad[i], Pattern.matches(regs[i].toRegText(), bad[i]));
            RegExp read = (RegExp) DateEditorTest.roundTrip(regs[i]);
            assertEquals(regs[i], read);
            assertEquals(texts[i], read.toRegText());
        }
        // An unconfigured LengthReg gives a 0 to 13 length range.
        assertEquals("^.{0,13}$", new LengthReg().toRegText());
    }
}
