/*
 * Converts the first argument's text form to upper case, passing null through unchanged.
 */
package com.fr.function;

import com.fr.script.AbstractFunction;
import com.fr.stable.Primitive;
import com.fr.stable.script.Function;

/**
 * UPPER函数。
 *
 */
public class UPPER extends AbstractFunction {
    public UPPER() {
        super();
    }

    @Override
    public Object run(Object[] v) {
        // With no arguments the result is ERROR_NAME; arguments after the first are ignored.
        if (v.length < 1) {
            return Primitive.ERROR_NAME;
        }
        Object arg = v[0];
        // Non-string values are turned into text by concatenation before converting, so a number
        // such as 12.5 becomes "12.5"; toUpperCase without a locale follows the JVM's default
        // locale.
        return arg == null
                ? null
                    : ("" + arg).toUpperCase();
    }

    @Override
    public Type getType() {
        return Function.TEXT;
    }

    @Override
    public String getCN() {
        return "UPPER(text): 将文本中所有的字符转化为大写。\nText:需要转化为大写字符的文本，或是包含文本的单元格引用。\n示例:\nUPPER(\"notes\")等于“NOTES”。\n如果单元格E5的值为“Examples”，则UPPER(E5)等于“EXAMPLES”。";
    }

    @Override
    public String getEN() {
        return "UPPER(text): Converts text to uppercase.\n" +
                "Text is the text you want converted to uppercase. Text can be a reference or text string.\n" +
                "\n" +
                "Example:\n" +
                "   UPPER(\"notes\") = \"NOTES\"\n" +
                "   If the value of cell E5 is \"Examples\", then UPPER(E5) = \"EXAMPLES\".";
    }
}
