/*
 * Eagerly created singleton that offers the selectable date and time patterns.
 */
package com.fr.data.core;

/**
 * 可选的格式.
 */
public class FormatField {
    private static final FormatField INSTANCE = new FormatField();

    private static final String[] DATE_FORMATS = {
            "yyyy-MM-dd", "yyyy/MM/dd", "yyyy年MM月dd日", "yyyyMMdd", "MM/dd/yyyy", "MM/dd/yy", "yyyy-MM",
            "yyyy年MM月", "MM-dd", "MM月dd日", "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss",
            "HH:mm", "HH:mm:ss"
    };

    private FormatField() {
    }

    public static FormatField getInstance() {
        return INSTANCE;
    }

    /**
     * 日期的格式
     */
    public String[] getDateFormatArray() {
        // Each call returns a new copy, so callers can reorder or edit it without changing the
        // shared list.
        return DATE_FORMATS.clone();
    }
}
