/*
 * Keeps a template's version number and compares it with two fixed thresholds. A null or blank
 * string counts as the current version, which passes both checks. A non-numeric string makes the
 * constructor throw NumberFormatException.
 */
package com.fr.stable.xml;

/**
 * 模板XML的版本, 即根节点的 xmlVersion 属性(形如 20110221 的日期数); 没有该属性时为当前版本。
 */
public class XMLVersion {
    /** 7.0 重构XML的版本(取值为估计) */
    private static final long REPORT_REFECT_FOR7_0_XML_VERSION = 20100301L;
    /** 7.1 重构XML的版本(取值为估计) */
    private static final long REPORT_REFECT_FOR7_1_XML_VERSION = 20110221L;
    /** 当前版本 */
    private static final long CURRENT_XML_VERSION = 20170101L;

    private long version;

    public XMLVersion(String version) {
        this.version = version == null || version.trim().length() == 0 ? CURRENT_XML_VERSION : Long.parseLong(version.trim());
    }

    /**
     * Inclusive: 20100301 itself counts as after.
     */
    public boolean isAfterREPORT_REFECT_FOR7_0_XML_VERSION() {
        return version >= REPORT_REFECT_FOR7_0_XML_VERSION;
    }

    public boolean isAfterREPORT_REFECT_FOR7_1_XML_VERSION() {
        return version >= REPORT_REFECT_FOR7_1_XML_VERSION;
    }
}
