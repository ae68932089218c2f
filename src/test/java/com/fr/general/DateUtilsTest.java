package com.fr.general;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.*;

public class DateUtilsTest {

    @Test
    public void testObject2DateReadsFormatsAndSerialNumbers() {
        Date d = DateUtils.string2Date("1998-01-01", true);
        assertEquals(d, DateUtils.object2Date(35796, false));
        assertEquals(d, DateUtils.object2Date("35796", false));
        assertEquals(d, DateUtils.string2Date("1998/1/1", true));
        assertEquals(d, DateUtils.string2Date("01/01/1998", true));
        assertEquals("1900-01-01 12:00", DateUtils.getDate2Str("yyyy-MM-dd HH:mm", DateUtils.object2Date(2.5, false)));
        assertEquals("01/15/2020 08:30", DateUtils.getDate2Str("MM/dd/yyyy HH:mm", DateUtils.string2Date("2020-01-15 08:30", true)));
        assertSame(d, DateUtils.object2Date(d, false));
        // 不能转换: returnNull 为 true 返回 null, 否则抛异常
        assertNull(DateUtils.string2Date("2020-13-45", true));
        assertNull(DateUtils.object2Date(null, true));
        try {
            DateUtils.object2Date("abc", false);
            fail();
        } catch (IllegalArgumentException e) {
            // expected
        }
    }
}
