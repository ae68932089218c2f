/*
 * Placeholder data control built from a Parameter, taking its name and wrapping its value. It
 * reports type text, no events and no value types, and hands value output to
 * WidgetValue.createWidgetValueResult.
 */
package com.fr.form.ui;

import com.fr.base.Parameter;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;

/**
 * 以参数构造的占位数据控件
 */
public class EditorHolder extends AbstractDataControl {

    private WidgetValue widgetValue;

    public EditorHolder() {

    }

    public EditorHolder(Parameter parameter) {
        setWidgetValue(new WidgetValue(parameter.getValue()));
        setWidgetName(parameter.getName());
    }

    public String getXType() {
        return "text";
    }

    @Override
    public String[] supportedEvents() {
        return new String[0];
    }

    @Override
    public int[] getValueType() {
        return new int[0];
    }

    @Override
    public void createValueResult(DataControl dc, Calculator cal, JSONObject jsonObject, JSONObject predefinedItems) {
        WidgetValue.createWidgetValueResult(this, cal, jsonObject, predefinedItems);
    }
}
