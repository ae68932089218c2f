/*
 * Returns the day of the week for a date as 0 for Sunday through 6 for Saturday.
 */
package com.fr.function;

import com.fr.general.DateUtils;
import com.fr.script.AbstractFunction;
import com.fr.stable.Primitive;
import com.fr.stable.script.Function;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class WEEKDAY extends AbstractFunction {
    public WEEKDAY() {
        super();
    }

    @Override
    public Object run(Object[] v) {
        // No arguments yield ERROR_NAME; only the first argument is read.
        if (v.length < 1) {
            return Primitive.ERROR_NAME;
        }
        // Conversion of strings or serial numbers to a Date is left to DateUtils.object2Date.
        Date d = DateUtils.object2Date(v[0], false);

        // The calendar uses the JVM default time zone, so the weekday is that of the instant in
        // that zone.
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(d);

        // Calendar numbers Sunday 1 through Saturday 7, so subtracting 1 gives the 0 to 6 range;
        // for 10 September 2005, a Saturday, 7 - 1 = 6.
        return new Integer(gc.get(Calendar.DAY_OF_WEEK) - 1);

    }

    @Override
    public Type getType() {
        return Function.DATETIME;
    }

    @Override
    public String getCN() {
        return "WEEKDAY(Serial_number):获取日期并返回星期数。返回值为介于0到6之间的某一整数，分别代表星期中的某一天（从星期日到星期六）。\n" +
                "Serial_number:输入的日期\n" +
                "备注:\n" +
                "FineReport将日期保存为系列数，一个系列数代表一个与之匹配的日期，以方便用户对日期进行数值式计算。\n" +
                "在1900年日期系统中，FineReport电子表格将1900年1月1日保存为系列数2，将1900年1月2日保存为系列数3，\n" +
                "将1900年1月3日保存为系列数4……依此类推。如在1900年日期系统，1998年1月1日存为系列数35796。\n" +
                "举例:\n" +
                "WEEKDAY(\"2005/9/10\")等于6（星期六）。\n" +
                "WEEKDAY(\"2005/9/11\")等于0（星期日）。\n" +
                "WEEKDAY(35796)等于4（星期四）。\n";
    }

    @Override
    public String getEN() {
        return "WEEKDAY(Serial_number):Returns the day of the week corresponding to a date. The day is given as an integer, ranging from 0(Sunday) to 6 (Saturday), by default.\n" +
                "Serial_number is a sequential number that represents the date of the day you are trying to find.\n" +
                "\n" +
                "Remarks:\n" +
                "FineReport stores dates as sequential serial numbers so they can be used in calculations.\n" +
                "FineReport stores January 1, 1900 as serial number 2，January 2, 1900 as 3，\n" +
                "January 3, 1900 as 4, and so on, so January 1, 1998 as serial number 35796.\n" +
                "\n" +
                "Example:\n" +
                "   WEEKDAY(\"2005/9/10\") = 6 (Saturday)\n" +
                "   WEEKDAY(\"2005/9/11\") = 0 (Sunday)\n" +
                "   WEEKDAY(35796) = 4 (Thursday)\n";
    }
}
