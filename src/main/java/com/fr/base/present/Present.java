package com.fr.base.present;

import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.DependenceProvider;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ExTool;
import com.fr.stable.xml.XMLable;

/**
 * 描述展现格式.
 *
 */
public interface Present extends DependenceProvider, XMLable {

    /**
     * Element name for a present in XML. The two-argument present takes the current cell from the
     * calculator; the three-argument form takes it as a parameter.
     */
    public static final String XML_TAG = "Present";

    /**
     * 根据单元格与计算环境来展现格式.
     *
     * @param obj 原始值
     * @param cal 计算环境
     * @return 展现格式后的值
     */
    public Object present(Object obj, Calculator cal);

    /**
     * 根据单元格与计算环境来展现格式.
     *
     * @param obj       原始值
     * @param cal       计算环境
     * @param columnRow 当前单元格
     * @return 展现格式后的值
     */
    public Object present(Object obj, Calculator cal, ColumnRow columnRow);

    /**
     * 根据单元格与计算环境来分析展现格式的单元格依赖关系.
     */
    public void analyzeCorrelative(CalculatorProvider cp, ExTool tool, ColumnRow columnRow);
}
