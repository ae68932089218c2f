/*
 * Static access point for the shared FRLogger and a single DefaultValues instance created when the
 * class loads.
 */
package com.fr.base;

import com.fr.general.FRLogger;

/**
 * 报表上下文: 日志和默认设置
 */
public class FRContext {
    private static final DefaultValues DEFAULT_VALUES = new DefaultValues();

    public static FRLogger getLogger() {
        return FRLogger.getLogger();
    }

    public static DefaultValues getDefaultValues() {
        return DEFAULT_VALUES;
    }
}
