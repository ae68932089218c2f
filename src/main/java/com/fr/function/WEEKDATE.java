/*
 * Computes the date of a given weekday in a given week of a month, where weeks run Sunday to
 * Saturday and week 1 is the one containing the 1st.
 */
package com.fr.function;

import com.fr.base.Utils;
import com.fr.script.AbstractFunction;
import com.fr.stable.Primitive;
import com.fr.stable.script.Function;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class WEEKDATE extends AbstractFunction {
    @Override
    public Object run(Object[] v) {

        // Fewer than four arguments yield ERROR_NAME; each argument is converted to a number and
        // truncated to int.
        if (v.length < 4) {
            return Primitive.ERROR_NAME;
        }
        return weekdate(Utils.objectToNumber(v[0], false).intValue(),
                Utils.objectToNumber(v[1], false).intValue(),
                Utils.objectToNumber(v[2], false).intValue(),
                Utils.objectToNumber(v[3], false).intValue());
    }

    public static Date weekdate(int year, int month, int weekOfMonth, int dayOfWeek) {
        Calendar cal = new GregorianCalendar(year, month - 1, 1);
        int firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK); // 得到每一月的1号是星期几
        // Steps back to the Sunday on or before the 1st, which may lie in the previous month; for
        // October 2009 the 1st is a Thursday (5), so 4 days back gives 27 September.
        if(firstDayOfWeek != Calendar.SUNDAY) {// 把日历移到第一周的周日
            cal.add(cal.DATE, 1 -firstDayOfWeek);
        }
        // dayOfWeek -1 means Saturday, offset 6; other values are used unchecked with 1 as Sunday,
        // so weekdate(2009,10,2,1) adds 7 days to reach 4 October.
        if(dayOfWeek == -1) {
            cal.add(cal.DATE, (weekOfMonth - 1) * 7 + 6);
        } else {
            cal.add(cal.DATE, (weekOfMonth - 1) * 7 + dayOfWeek - 1);
        }
        return cal.getTime();
    }

    @Override
    public Function.Type getType() {
        return Function.DATETIME;
    }

    @Override
    public String getCN() {
        return "weekdate(year,month,weekOfMonth,dayOfWeek): 返回指定年月的指定周的周几的具体日期。\n" +
                "示例：\n" +
                "weekdate(2009,10,2,1)\n" +
                "返回的是2009年的10月的第二个周的第一天即星期天的日期，返回的是2009-10-04\n" +
                "最后一个参数dayOfWeek为-1时，表示这个周的最后一天\n" +
                "示例：\n" +
                "weekdate(2009,12,1,-1)\n" +
                "返回的是2009年的12月的第一个周的最后一天即星期六的日期，返回的是2009-12-05\n";
    }

    @Override
    public String getEN() {
        return "";
    }
}
