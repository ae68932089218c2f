package com.fr.form.ui;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.form.data.DataBinding;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * 控件的默认值: 普通值, 公式或数据绑定.
 */
public class WidgetValue implements XMLable {
    public static final String XML_TAG = "widgetValue";

    private Object value;

    public WidgetValue() {
    }

    public WidgetValue(Object value) {
        this.value = value;
    }

    /**
     * 计算默认值: predefined 中有大写的控件名时用它, 否则公式取计算结果, 数据绑定取绑定列的值, 普通值原样返回
     *
     * @param info       控件信息
     * @param cal        计算环境
     * @param predefined 已有的值, 可为null
     * @return 默认值
     */
    public Object createAttrResult(WidgetValueInfo info, Calculator cal, JSONObject predefined) {
        String name = info.getName() == null ? null : info.getName().toUpperCase();
        if (predefined != null && name != null && predefined.has(name)) {
            return predefined.opt(name);
        }
        try {
            if (value instanceof Formula) {
                return cal.evalValue(value);
            }
            if (value instanceof DataBinding) {
                return ((DataBinding) value).getValue(cal, info.isMulti(), info.isRemoveRepeat());
            }
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
            return null;
        }
        return value;
    }

    /**
     * 公式依赖的参数名(不带$)
     */
    public String[] dependence(CalculatorProvider cp) {
        return value instanceof Formula ? BaseUtils.getDependence(value, cp) : new String[0];
    }

    /**
     * 把控件的默认值以大写的控件名放入结果
     */
    public static void createWidgetValueResult(AbstractDataControl dc, Calculator cal, JSONObject result, JSONObject predefined) {
        if (dc.getWidgetValue() == null || dc.getWidgetName() == null) {
            return;
        }
        Object value = dc.getWidgetValue().createAttrResult(new WidgetValueInfo(dc.getWidgetName()), cal, predefined);
        result.put(dc.getWidgetName().toUpperCase(), value == null ? "" : value);
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if ("databinding".equals(reader.getTagName())) {
                value = DataBinding.String2DataBinding(reader.getElementValue());
            } else {
                value = GeneralXMLTools.readObject(reader);
            }
        }
    }

    /**
     * 写出 widgetValue 节点
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        if (value instanceof DataBinding) {
            writer.startTAG("databinding").textNode(value.toString()).end();
        } else if (value != null) {
            GeneralXMLTools.writeObject(writer, value);
        }
        writer.end();
    }

    public boolean equals(Object obj) {
        return obj instanceof WidgetValue && ComparatorUtils.equals(value, ((WidgetValue) obj).value);
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * 计算默认值时所需的控件信息
     */
    public static class WidgetValueInfo {
        private String name;
        private boolean multi;
        private boolean removeRepeat;

        public WidgetValueInfo(String name) {
            this(name, false, false);
        }

        /**
         * @param name         控件名
         * @param multi        是否可有多个值
         * @param removeRepeat 多个值是否去重
         */
        public WidgetValueInfo(String name, boolean multi, boolean removeRepeat) {
            this.name = name;
            this.multi = multi;
            this.removeRepeat = removeRepeat;
        }

        public String getName() {
            return name;
        }

        public boolean isMulti() {
            return multi;
        }

        public boolean isRemoveRepeat() {
            return removeRepeat;
        }
    }
}
