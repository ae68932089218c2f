/*
 * Adds a DEBUG level to java.util.logging.
 */
package com.fr.general;

import java.util.logging.Level;

/**
 * 日志级别
 */
public class FRLogLevel extends Level {
    /**
     * Shares FINE's numeric value, so a logger passes DEBUG messages exactly when it passes FINE
     * ones.
     */
    public static final Level DEBUG = new FRLogLevel("DEBUG", Level.FINE.intValue());

    private FRLogLevel(String name, int value) {
        super(name, value);
    }
}
