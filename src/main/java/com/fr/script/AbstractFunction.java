/*
 * Base class for formula functions that need the evaluating Calculator. Calculator.call stores
 * itself through setCalculator just before run, so getCalculator returns null until then.
 */
package com.fr.script;

import com.fr.stable.script.Function;

/**
 * 公式函数的基类, 计算器调用前给它设上自己.
 */
public abstract class AbstractFunction implements Function {
    /**
     * Set once per call; call creates a new function instance each time, so no instance is shared
     * between calculators.
     */
    private Calculator calculator;

    public Calculator getCalculator() {
        return calculator;
    }

    public void setCalculator(Calculator calculator) {
        this.calculator = calculator;
    }
}
