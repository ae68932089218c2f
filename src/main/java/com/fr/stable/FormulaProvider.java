/*
 * Describes a formula: its text with and without a leading "=", a stored result, and its XML tag.
 */
package com.fr.stable;

/**
 * 公式.
 */
public interface FormulaProvider {

    String getContent();

    void setContent(String content);

    /**
     * @return 去掉开头"="的公式内容
     */
    String getPureContent();

    Object getResult();

    void setResult(Object result);

    String getXmlTag();
}
