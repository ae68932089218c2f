package com.fr.stable;

import com.fr.stable.script.CalculatorProvider;

/**
 * 依赖其它参数/控件的对象.
 */
public interface DependenceProvider {

    /**
     * @return 依赖的参数名(不含$)
     */
    String[] dependence(CalculatorProvider cp);
}
