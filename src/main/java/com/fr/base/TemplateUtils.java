/*
 * Text without placeholders is returned unchanged and never creates a Calculator; otherwise one
 * Calculator evaluates every placeholder in order.
 */
package com.fr.base;

import com.fr.script.Calculator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本模板: ${公式} 换成公式的值, 其余文本不变.
 */
public class TemplateUtils {
    /**
     * The formula ends at the first "}", so a formula that contains "}" is cut short.
     */
    private static final Pattern FORMULA = Pattern.compile("\\$\\{([^}]*)\\}");

    public static String render(String text) {
        Matcher m = FORMULA.matcher(text);
        StringBuffer sb = new StringBuffer();
        Calculator cal = null;
        while (m.find()) {
            cal = cal == null ? Calculator.createCalculator() : cal;
            // quoteReplacement keeps "$" and "\" in results literal rather than reading them as
            // group references.
            m.appendReplacement(sb, Matcher.quoteReplacement(Utils.objectToString(cal.eval(m.group(1)))));
        }
        return m.appendTail(sb).toString();
    }
}
