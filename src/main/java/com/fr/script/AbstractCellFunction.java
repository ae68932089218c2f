package com.fr.script;

/**
 * 以单元格(数组)为参数的公式函数.
 */
public abstract class AbstractCellFunction extends AbstractFunction {
}
