/*
 * Formula that holds its text, such as "=1+1", and the last result stored on it; equality and
 * hashing depend only on the text.
 */
package com.fr.base;

import com.fr.general.ComparatorUtils;
import com.fr.stable.FormulaProvider;
import com.fr.stable.StringUtils;

import java.io.Serializable;

/**
 * 公式, 内容如"=1+1"; 结果由Calculator.eval算出后存下.
 */
public class Formula implements FormulaProvider, Serializable {
    public static final String XML_TAG = "Formula";

    private String content;
    /**
     * Transient, so a deserialized Formula has a null result until one is set again.
     */
    private transient Object result;

    public Formula() {
        this(StringUtils.EMPTY);
    }

    public Formula(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPureContent() {
        // Drops one leading "=": "=1+1" gives "1+1", while "1+1" and null come back unchanged.
        return content != null && content.startsWith("=") ? content.substring(1) : content;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public String getXmlTag() {
        return XML_TAG;
    }

    /**
     * result is not compared, so two formulas with the same text are equal whatever they evaluated
     * to.
     */
    public boolean equals(Object obj) {
        return obj instanceof Formula && ComparatorUtils.equals(content, ((Formula) obj).content);
    }

    public int hashCode() {
        return content == null ? 0 : content.hashCode();
    }

    public String toString() {
        return content;
    }
}
