package com.fr.form;

/**
 * Stand-in for the form engine's report block: only the type is used here.
 *
 * 表单中的报表块(单元格模板).
 */
public interface FormElementCaseProvider {
}
