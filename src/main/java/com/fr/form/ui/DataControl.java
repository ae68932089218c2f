package com.fr.form.ui;

import com.fr.json.JSONObject;
import com.fr.script.Calculator;

/**
 * 有值的控件.
 */
public interface DataControl {

    /**
     * 支持的值类型
     */
    int[] getValueType();

    /**
     * 把控件的默认值以大写的控件名放入结果
     *
     * @param dc          控件
     * @param cal         计算环境
     * @param result      结果
     * @param predefined  已有的值(大写的控件名 -> 值), 优先于默认值
     */
    void createValueResult(DataControl dc, Calculator cal, JSONObject result, JSONObject predefined);
}
