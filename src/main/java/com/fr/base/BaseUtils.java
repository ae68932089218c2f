/*
 * Static helpers that copy a JSONArray into an FArray, turn text into a JSON object or array by
 * its first non-blank character, and list the parameter names a formula depends on.
 */
package com.fr.base;

import com.fr.general.FArray;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.FormulaProvider;
import com.fr.stable.script.CalculatorProvider;

/**
 * JSON与公式依赖的工具.
 */
public class BaseUtils {

    public static FArray JSONArrayToFArray(JSONArray ja) {
        FArray array = new FArray();
        for (int i = 0; i < ja.length(); i++) {
            array.add(ja.get(i));
        }
        return array;
    }

    /**
     * @return 文本"{...}"为JSONObject, "[...]"为JSONArray, 其它原样返回
     */
    public static Object jsonDecode(String text) throws JSONException {
        String s = text.trim();
        // Trimming is only for the check: "  [1] " parses as an array, while " abc " comes back
        // with its spaces.
        return s.startsWith("{") ? new JSONObject(s) : s.startsWith("[") ? (Object) new JSONArray(s) : text;
    }

    /**
     * @return 公式用到的参数名(不含$); 不是公式时为空
     */
    public static String[] getDependence(Object o, CalculatorProvider cp) {
        return o instanceof FormulaProvider ? Calculator.getDependence(((FormulaProvider) o).getContent()) : new String[0];
    }
}
