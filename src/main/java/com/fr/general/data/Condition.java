package com.fr.general.data;

import com.fr.script.Calculator;

/**
 * 过滤条件.
 */
public interface Condition {

    /**
     * @param value 待判断的值
     * @param cal 计算环境
     * @return 满足条件时为true
     */
    boolean eval(Object value, Calculator cal);
}
