package com.fr.form.ui;

import com.fr.general.ComparatorUtils;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.HashMap;
import java.util.Map;

/**
 * 控件的基类: 名字, 浏览器端的配置, XML.
 */
public abstract class Widget implements XMLable {

    public static final int DEFAULT_FONT_SIZE = 12;

    protected String widgetName;

    public Widget() {
    }

    public String getWidgetName() {
        return widgetName;
    }

    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;
    }

    /**
     * 浏览器端控件的类型
     */
    public abstract String getXType();

    /**
     * 控件支持的事件
     */
    public String[] supportedEvents() {
        return new String[]{"afterinit"};
    }

    /**
     * 是否是编辑控件
     */
    public boolean isEditor() {
        return false;
    }

    /**
     * 初始化时是否就要加载数据
     */
    public boolean hasDataOnInit() {
        return false;
    }

    /**
     * 旧事件名到本控件事件名的转换
     */
    protected Map getConvertMap() {
        return new HashMap();
    }

    /**
     * 浏览器端的配置: 类型和名字
     */
    public JSONObject createJSONConfig(Repository repo, Calculator cal) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("type", getXType());
        if (widgetName != null) {
            jo.put("widgetName", widgetName);
        }
        return jo;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "WidgetName".equals(reader.getTagName())) {
            widgetName = reader.getAttrAsString("name", null);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        if (widgetName != null) {
            writer.startTAG("WidgetName").attr("name", widgetName).end();
        }
    }

    public boolean equals(Object obj) {
        return obj instanceof Widget && ComparatorUtils.equals(widgetName, ((Widget) obj).widgetName);
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
