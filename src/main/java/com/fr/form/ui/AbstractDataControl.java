package com.fr.form.ui;

/**
 * 有值的控件的基类.
 */
public abstract class AbstractDataControl extends Widget implements DataControl {

    private WidgetValue widgetValue;

    public WidgetValue getWidgetValue() {
        return widgetValue;
    }

    public void setWidgetValue(WidgetValue widgetValue) {
        this.widgetValue = widgetValue;
    }
}
