/*
 * Maps raw cell values to display values through a dictionary and is marked Sharable. present
 * first unwraps a formula to its result. It then looks each single value up in the dictionary,
 * goes element by element through arrays (converting JSON arrays first), and falls back to the
 * original value when the lookup gives null. Correlation analysis and dependencies are passed on
 * to the dictionary, and the dictionary is read from and written to XML.
 */
package com.fr.base.present;

import com.fr.base.BaseUtils;
import com.fr.base.Formula;
import com.fr.data.Dictionary;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.FArray;
import com.fr.json.JSONArray;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ExTool;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 数据字典的展现格式.
 */

public class DictPresent extends AbstractPresent implements Sharable {
    private Dictionary dict;

    public DictPresent() {

    }

    public DictPresent(Dictionary dict) {
        this.dict = dict;
    }

    public Dictionary getDictionary() {
        return dict;
    }

    public void setDictionary(Dictionary dict) {
        this.dict = dict;
    }

    @Override
    public Object present(Object obj, Calculator cal) {
        // With no dictionary or a null value, the base behaviour applies: a formula gives its
        // result and anything else is returned unchanged.
        if (this.dict == null || obj == null) {
            return super.present(obj, cal);
        }
        if (obj instanceof Formula) {
            // 参数obj有可能是公式.
            obj = ((Formula) obj).getResult();
        }
        Object result;
        // Example: an FArray [1, 2], where the dictionary maps 1 to "A" and has no entry for 2,
        // gives ["A", 2], because each element falls back on its own.
        if (obj instanceof FArray) {
            FArray recursion = new FArray();
            FArray array = (FArray) obj;
            for (int i = 0; i < array.length(); i++) {
                recursion.add(this.present(array.elementAt(i), cal));
            }
            result = recursion;
        } else if (obj instanceof JSONArray) {
            // JSONArray转为FArray后逐个展现
            FArray recursion = BaseUtils.JSONArrayToFArray((JSONArray) obj);
            // The converted FArray goes through the array branch, so JSON and native arrays give
            // the same result.
            result = present(recursion, cal);
        } else {
            result = dict.get(obj, cal);
        }
        // 字典中找不到时展现原值
        return result == null ? obj : result;
    }

    public Object present(Object obj, Calculator cal, ColumnRow columnRow) {
        return this.present(obj, cal);
    }

    @Override
    public void analyzeCorrelative(CalculatorProvider cp, ExTool tool,
                                   ColumnRow columnRow) {
        if (this.dict == null) {
            return;
        }
        dict.analyzeCorrelative(cp, tool, columnRow);
    }

    @Override
    public String[] dependence(CalculatorProvider cp) {
        return this.dict == null ? super.dependence(cp) : dict.dependence(cp);
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // Both the Dictionary and the Dict tag names are accepted when reading.
            if ("Dictionary".equals(tagName) || "Dict".equals(tagName)) {
                dict = DataCoreXmlUtils.readXMLDictionary(reader);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        if (dict != null) {
            DataCoreXmlUtils.writeXMLDictionary(writer, dict);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Two instances are equal when their dictionaries compare equal through ComparatorUtils.
        return obj instanceof DictPresent && ComparatorUtils.equals(dict, ((DictPresent) obj).dict);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The copy gets its own clone of the dictionary rather than sharing this instance's
        // dictionary.
        DictPresent present = (DictPresent) super.clone();
        if (dict != null) {
            present.dict = (Dictionary) dict.clone();
        }
        return present;
    }

}
