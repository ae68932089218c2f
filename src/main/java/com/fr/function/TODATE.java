package com.fr.function;

import com.fr.general.DateUtils;
import com.fr.script.AbstractFunction;
import com.fr.stable.Primitive;
import com.fr.stable.script.Function;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * TODATE函数: 把日期、日期文本或系列数转成日期.
 */
public class TODATE extends AbstractFunction {

    @Override
    public Object run(Object[] v) {
        if (v.length < 1) {
            return Primitive.ERROR_NAME;
        }
        return arguments2Date(v);
    }

    /**
     * @param v v[0]为日期、日期文本或系列数(1900-01-01为2); 有v[1]时为v[0]文本的日期格式
     */
    public static Date arguments2Date(Object[] v) {
        if (v.length > 1 && v[0] != null && v[1] != null) {
            try {
                return new SimpleDateFormat(v[1].toString()).parse(v[0].toString());
            } catch (ParseException | IllegalArgumentException e) {
                // 不合格式时按通用规则转换
            }
        }
        return DateUtils.object2Date(v[0], false);
    }

    @Override
    public Type getType() {
        return Function.DATETIME;
    }

    @Override
    public String getCN() {
        return "TODATE(date, format):把日期文本或系列数转换为日期。\n" +
                "format:可选，date文本的日期格式。\n" +
                "示例:\n" +
                "TODATE(\"2010/1/6\")返回2010年1月6日。\n" +
                "TODATE(\"20100106\", \"yyyyMMdd\")返回2010年1月6日。\n" +
                "TODATE(35796)返回1998年1月1日。";
    }

    @Override
    public String getEN() {
        return "TODATE(date, format): Converts a date text or a serial number to a date.\n" +
                "Format is optional, the date format of the text.\n" +
                "\n" +
                "Example:\n" +
                "   TODATE(\"2010/1/6\") = January 6, 2010\n" +
                "   TODATE(\"20100106\", \"yyyyMMdd\") = January 6, 2010\n" +
                "   TODATE(35796) = January 1, 1998";
    }
}
