package com.fr.stable.script;

import com.fr.stable.ColumnRow;

/**
 * 名字空间: 计算器按后压入先查的顺序向它要变量值与单元格.
 */
public abstract class AbstractNameSpace {

    /**
     * @param name $name为String(不含$), 单元格名为ColumnRowRange, 其它名字为Ambiguity
     * @return 变量值, null表示这里没有
     */
    public abstract Object getVariable(Object name, CalculatorProvider cal);

    /**
     * @return 单元格元素, null表示这里没有
     */
    public Object getCellElement(ColumnRow columnRow, CalculatorProvider cal) {
        return null;
    }
}
