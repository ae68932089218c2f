/*
 * Converts values to dates from Date objects, numbers or text, and formats dates with a pattern.
 * object2Date sends a Number to serial2Date and anything else but a Date, as a string, to
 * string2Date. string2Date treats up to seven digits as a day serial and otherwise tries PATTERNS
 * in order, strictly, taking the first parse that uses the whole trimmed text. serial2Date counts
 * whole days from 1899-12-30 in the default time zone and adds the fraction of a day as
 * milliseconds.
 */
package com.fr.general;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {
    public static final DateFormat DATETIMEFORMAT2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Eight digits such as "20240305" fail the serial check, which allows at most seven, and reach
     * "yyyyMMdd" here.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/M/d HH:mm:ss", "yyyy/M/d HH:mm", "yyyy/M/d", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy", "yyyyMMdd"};
    /**
     * 24 * 3600 * 1000 = 86,400,000; the L keeps the product in long arithmetic.
     */
    private static final long DAY_MILLIS = 24L * 3600 * 1000;

    public static String getDate2Str(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 对象转日期: Date原样返回, 数字为Excel式的日序号(1900-01-01为2, 1998-01-01为35796), 字符串见string2Date.
     * 不能转换时returnNull为true返回null, 否则抛出IllegalArgumentException
     */
    public static Date object2Date(Object obj, boolean returnNull) {
        if (obj instanceof Date) {
            return (Date) obj;
        }
        if (obj instanceof Number) {
            return serial2Date(((Number) obj).doubleValue());
        }
        // Null becomes an empty string in string2Date, which matches no pattern, so it yields null
        // or the exception.
        return string2Date(obj == null ? null : obj.toString(), returnNull);
    }

    /**
     * 字符串转日期, 支持yyyy-MM-dd, yyyy/M/d, MM/dd/yyyy(均可带时间), yyyyMMdd以及日序号.
     * 不能转换时returnNull为true返回null, 否则抛出IllegalArgumentException
     */
    public static Date string2Date(String str, boolean returnNull) {
        // Trimming matters because the whole-length check below would otherwise reject padded
        // text.
        String s = str == null ? "" : str.trim();
        // For example, "35796.75" is a serial: 1998-01-01 at 18:00. A sign or a separator makes
        // the text skip this branch.
        if (s.matches("\\d{1,7}(\\.\\d+)?")) {
            return serial2Date(Double.parseDouble(s));
        }
        for (int i = 0; i < PATTERNS.length; i++) {
            SimpleDateFormat format = new SimpleDateFormat(PATTERNS[i]);
            // Non-lenient parsing rejects a month of 13 instead of rolling it into the next year.
            format.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date date = format.parse(s, pos);
            // "2024-03-05abc" parses as far as index 10 with "yyyy-MM-dd" but has length 13, so it
            // is rejected.
            if (date != null && pos.getIndex() == s.length()) {
                return date;
            }
        }
        if (returnNull) {
            return null;
        }
        throw new IllegalArgumentException("Can not convert " + str + " to date");
    }

    // 日序号: 自1899-12-30起的天数, 小数部分为一天中的时间
    private static Date serial2Date(double serial) {
        // clear() drops the current time, so counting starts at midnight.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(1899, Calendar.DECEMBER, 30);
        // floor keeps the fraction non-negative: -0.5 gives days -1, and the added half day lands
        // at noon of the day before the base.
        int days = (int) Math.floor(serial);
        c.add(Calendar.DAY_OF_MONTH, days);
        // The fraction is below 1, so the product stays under 86,400,000 and fits in an int; 0.25
        // adds 21,600,000 ms, which is 06:00.
        c.add(Calendar.MILLISECOND, (int) Math.round((serial - days) * DAY_MILLIS));
        return c.getTime();
    }
}
