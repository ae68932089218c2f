package com.fr.form.ui;

import com.fr.stable.script.CalculatorProvider;

/**
 * 取值依赖其他控件(参数)的控件.
 */
public interface WidgetDependProvider {

    /**
     * 依赖的控件(参数)名, 不带$
     */
    String[] dependence(CalculatorProvider cp);
}
