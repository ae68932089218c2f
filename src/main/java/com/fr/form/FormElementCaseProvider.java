package com.fr.form;

/**
 * 表单中的报表块(单元格模板).
 */
public interface FormElementCaseProvider {
}
