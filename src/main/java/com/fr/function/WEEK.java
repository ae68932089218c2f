/*
 * Returns the week-of-year number for a date argument, counting weeks from Sunday and starting
 * week 1 only at the first full Sunday-to-Saturday week of the year.
 */
package com.fr.function;

import com.fr.script.AbstractFunction;
import com.fr.stable.script.Function;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * WEEK函数，返回日期在一年中的周数。
 */
public class WEEK extends AbstractFunction {
    public WEEK() {
        super();
    }

    @Override
    public Object run(Object[] v) {
        // Turning the arguments into a Date is delegated to TODATE.arguments2Date, so WEEK accepts
        // whatever forms that helper does.
        Date d = TODATE.arguments2Date(v);
        // The calendar uses the default time zone and locale; the week settings below replace the
        // locale's week rules before get is called.
        GregorianCalendar context = new GregorianCalendar();
        context.setTime(d);
        context.setFirstDayOfWeek(Calendar.SUNDAY);
        // 以周日为一周的第一天，一年的第一周须是完整的7天，之前的几天算作上一年的最后一周
        context.setMinimalDaysInFirstWeek(7);
        // Example: 1 January 2010 is a Friday and the first full week runs from Sunday 3 to
        // Saturday 9 January, so 1 January falls in the last week of 2009, number 52, while 6
        // January gives 1.
        return new Integer(context.get(Calendar.WEEK_OF_YEAR));
    }

    @Override
    public Type getType() {
        return Function.DATETIME;
    }

    @Override
    public String getCN() {
        return "WEEK(serial_num):返回一个代表一年中的第几周的数字。\n" +
                "Serial_num:表示输入的日期。\n" +
                "备注:\n" +
                "FineReport将日期保存为系列数，一个系列数代表一个与之匹配的日期，以方便用户对日期进行数值式计算。\n" +
                "在1900年日期系统中，FineReport电子表格将1900年1月1日保存为系列数2，将1900年1月2日保存为系列数3，\n" +
                "将1900年1月3日保存为系列数4……依此类推。如在1900年日期系统，1998年1月1日存为系列数35796。\n" +
                "示例:\n" +
                "WEEK(\"2010/1/1\")等于52。\n" +
                "WEEK(\"2010/1/6\")等于1。\n" +
                "WEEK(35796)等于1。";
    }

    @Override
    public String getEN() {
        return "WEEK(serial_num): Returns the number of week, represented by serial_num, in the year. \n" +
                "Serial_num is the sequence number of the week you are trying to find.\n" +
                "\n" +
                "Remarks:\n" +
                "FineReport stores dates as sequential serial numbers so they can be used in calculations.\n" +
                "FineReport stores January 1, 1900 as serial number 2，January 2, 1900 as 3，\n" +
                "January 3, 1900 as 4, and so on, so January 1, 1998 as serial number 35796.\n" +
                "\n" +
                "Example:\n" +
                "   WEEK(\"2010/1/1\") = 52\n" +
                "   WEEK(\"2010/1/6\") = 1\n" +
                "   WEEK(35796) = 1";
    }
}
