/*
 * Base for display formats: a formula value is replaced by its computed result and any other value
 * passes through unchanged, with no dependencies and no correlation analysis.
 */
package com.fr.base.present;

import com.fr.base.Formula;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ExTool;

/**
 * 描述展现格式的抽象类.
 *
 */
public abstract class AbstractPresent implements Present {

    public Object present(Object obj, Calculator cal) {
        if (obj instanceof Formula) {
            return ((Formula) obj).getResult();
        } else return obj;

    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void analyzeCorrelative(CalculatorProvider cp, ExTool tool,
                                   ColumnRow columnRow) {
    }

    public String[] dependence(CalculatorProvider cp) {
        return new String[]{};
    }

    /**
     * Returns true for any argument, so subclasses that hold configuration override it to compare
     * that configuration.
     */
    public boolean equals(Object obj) {
        return true;
    }

}
