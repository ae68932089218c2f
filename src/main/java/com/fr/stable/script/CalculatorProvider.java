package com.fr.stable.script;

import com.fr.stable.ColumnRow;

/**
 * 计算环境.
 */
public interface CalculatorProvider {

    /**
     * 单元格columnRow里公式formula的语句(解析后的表达式).
     */
    Object exStatement(ColumnRow columnRow, String formula);

    /**
     * 单元格columnRow对应的单元格元素, 没有时为null.
     */
    Object resolveRelateCellElements(ColumnRow columnRow);
}
