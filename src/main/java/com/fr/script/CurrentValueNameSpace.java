/*
 * Supplies one fixed value under the name $$$. Any other name gets null, so lookup goes on to the
 * other name spaces.
 */
package com.fr.script;

import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;

/**
 * 当前单元格的值, 公式里写作$$$.
 */
public class CurrentValueNameSpace extends AbstractNameSpace {
    public static final String NAME = "$$$";

    private Object value;

    public CurrentValueNameSpace(Object value) {
        this.value = value;
    }

    public Object getVariable(Object name, CalculatorProvider cal) {
        return NAME.equals(name) ? value : null;
    }
}
