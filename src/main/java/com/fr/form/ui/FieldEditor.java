/*
 * Base for form input widgets that adds a blank check, an error message and a font size to Widget.
 * Client config and XML carry each field only when it departs from its default, except that
 * fontSize is always sent to the client. dependence, createJSONData and supportedEvents give empty
 * or fixed defaults for subclasses to replace. DependenceNameSpace turns a JSON object of
 * dependent values into a calculator name space, and the static helpers render watermarks and
 * values for JSON.
 */
package com.fr.form.ui;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.TemplateUtils;
import com.fr.base.Utils;
import com.fr.general.ComparatorUtils;
import com.fr.general.FArray;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.parser.Ambiguity;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ColumnRowRange;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.core.SessionIDInfor;

import java.util.Date;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * 表单输入控件.

 */
public abstract class FieldEditor extends Widget {

    /**
     * Only false is stored, as an allowBlank tag whose presence alone means false on reading.
     */
    protected boolean allowBlank = true;

    protected String errorMessage;

    protected int fontSize = FieldEditor.DEFAULT_FONT_SIZE;

    public FieldEditor() {

    }

    /*
     * 是否允许为空.
     */
    public boolean isAllowBlank() {
        return this.allowBlank;
    }

    /**
     * 设置是否允许为空.
     *
     * @param allowBlank 是否允许为空.
     */
    public void setAllowBlank(boolean allowBlank) {
        this.allowBlank = allowBlank;
    }

    /**
     * 获取字体大小
     */
    public int getFontSize() {
        return fontSize;
    }

    /**
     * 设置字体大小
     *
     * @param fontSize 字体大小
     */
    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    /**
     * 获得错误信息.
     *
     * @return 错误信息
     */
    public String getErrorMessage() {
        // Null is reported as an empty string, so callers never get null.
        return this.errorMessage == null ? "" : this.errorMessage;
    }

    /**
     * 设置错误提示.
     *
     * @param message 提示.
     */
    public void setErrorMessage(String message) {
        this.errorMessage = message;
    }

    public boolean isEditor() {
        return true;
    }

    /**
     * 返回依依关系.
     *
     * @param cp 上下文
     * @return 依赖字段列表（单元格位置）.
     */
    public String[] dependence(CalculatorProvider cp) {
        // No dependencies by default; DateEditor overrides this with the names its bound formulas
        // use.
        return ArrayUtils.EMPTY_STRING_ARRAY;
    }

    /**
     * 编辑框所拥有的事件
     */
    public String[] supportedEvents() {
        return new String[]{
                "afterinit",
                "beforeedit",
                "afteredit",
                "stopedit"
        };
    }

    public JSONArray createJSONData(SessionIDInfor invocator, Calculator c,
                                    HttpServletRequest req) throws Exception {
        // Editors without request data return an empty array, which DateEditor appends to.
        return new JSONArray();
    }

    public JSONObject createJSONConfig(Repository repo, Calculator cal) throws JSONException {
        JSONObject jo = super.createJSONConfig(repo, cal);
        if (StringUtils.isNotBlank(this.errorMessage)) {
            jo.put("errorMsg", this.errorMessage);
        }
        if (!this.allowBlank) {
            // allowBlank is sent only when false, while fontSize is always sent.
            jo.put("allowBlank", this.allowBlank);
        }
        jo.put("fontSize", fontSize);
        return jo;
    }

    public static void setWaterMarkConfig(String waterMark, JSONObject jo, Calculator cal) throws JSONException {
        try {
            // Text starting with = is evaluated in cal and the result stringified. If evaluation
            // throws, the original text, = included, is sent unchanged.
            if (waterMark != null && waterMark.startsWith("=")) {
                waterMark = Utils.objectToString(cal.eval(waterMark));
            }
        } catch (Exception e) {
        }
        jo.put("watermark", waterMark);
    }

    /**
     * 读取
     *
     * @param reader XML读取器
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            if (reader.getTagName().equals("FieldName")) {
                setWidgetName(reader.getElementValue());
            }
            if (reader.getTagName().equals("EMSG")) {
                this.errorMessage = reader.getElementValue();
            }
            if (reader.getTagName().equals("allowBlank")) {
                // The tag's text is ignored; its presence alone turns blanks off, matching
                // writeXML, which writes the tag only when false.
                this.allowBlank = false;
            }
            if (ComparatorUtils.equals(reader.getTagName(), "fontSize")) {
                // Non-numeric text throws NumberFormatException out of readXML.
                this.fontSize = Integer.parseInt(reader.getElementValue());
            }
        }
    }

    /**
     * Write xml.
     *
     * @param writer XMLPrintWriter.
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (StringUtils.isNotBlank(this.errorMessage)) {
            writer.startTAG("EMSG").textNode(this.errorMessage).end();
        }
        if (!this.allowBlank) {
            writer.startTAG("allowBlank").textNode(String.valueOf(this.allowBlank)).end();
        }
        // The default size is omitted, and reading then keeps the initial value.
        if (this.fontSize != DEFAULT_FONT_SIZE) {
            writer.startTAG("fontSize").textNode(fontSize + "").end();
        }
    }

    public boolean equals(Object obj) {
        return obj instanceof FieldEditor
                && super.equals(obj)
                && ComparatorUtils.equals(errorMessage, ((FieldEditor) obj).errorMessage)
                && allowBlank == ((FieldEditor) obj).allowBlank;
    }

    /**
     * 设置单元格的依赖属性与Ref.
     */
    public static class DependenceNameSpace extends AbstractNameSpace {

        /**
         * Stays null when the text is blank, not valid JSON or not an object, and getVariable then
         * resolves nothing.
         */
        private JSONObject depJson;

        public DependenceNameSpace(String dependence) {
            if (StringUtils.isNotBlank(dependence)) {
                try {
                    Object obj = BaseUtils.jsonDecode(dependence);
                    if (obj instanceof JSONObject) {
                        depJson = (JSONObject) obj;
                        // 依赖中的值可能为array, 放入命名空间前需要转换类型
                        dealArray();
                    }
                } catch (JSONException e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                }
            }
        }

        /**
         * Replaces each JSONArray value with an FArray of the same elements; e.g. {"A1":[1,2]}
         * makes A1 an FArray of 1 and 2. Other values stay as decoded.
         */
        private void dealArray() throws JSONException {
            Iterator keys = depJson.keys();
            while (keys.hasNext()) {
                String key = Utils.objectToString(keys.next());
                Object value = depJson.get(key);
                if (value instanceof JSONArray) {
                    FArray object = new FArray();
                    JSONArray array = (JSONArray) value;
                    for (int i = 0; i < array.length(); i++) {
                        object.simpleAdd(array.get(i));
                    }
                    depJson.put(key, object);
                }
            }
        }

        /**
         * 获取变量
         *
         * @param variable 变量名
         * @param caller   计算器
         * @return 变量值
         */
        public Object getVariable(Object variable, CalculatorProvider caller) {

            if (depJson != null) {
                // An empty object resolves nothing.
                if (depJson.length() == 0) {
                    return null;
                }

                // Only cell ranges, Ambiguity names and plain strings are looked up; any other
                // variable kind gives null.
                if (variable instanceof ColumnRowRange || variable instanceof Ambiguity || variable instanceof String) {
                    // Names are upper-cased and tried plain first, then with a $ prefix. E.g. a1
                    // matches key A1, or $A1 when only that key exists, because the failed get of
                    // A1 falls through to the $A1 attempt.
                    String name = variable.toString().toUpperCase();
                    // 变量名可能带有$前缀
                    if (depJson.has(name) || depJson.has("$" + name)) {
                        try {
                            return depJson.get(name);
                        } catch (JSONException e) {
                            try {
                                return depJson.get("$" + name);
                            } catch (JSONException e1) {
                                FRContext.getLogger().error(e.getMessage(), e);
                            }
                        }
                    }
                }
            }
            return null;
        }
    }

    public static String toJSONString(Object value) throws Exception {
        // Numbers and dates use JSONObject's own text forms; anything else is stringified and
        // passed through TemplateUtils.render.
        if (value instanceof Number) {
            return JSONObject.numberToString((Number) value);
        }

        if (value instanceof Date) {
            return JSONObject.date2String((Date) value);
        }

        return TemplateUtils.render(Utils.objectToString(value));
    }
}
