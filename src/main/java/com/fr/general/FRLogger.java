/*
 * Routes log messages through one shared wrapper around the java.util.logging logger named
 * "com.fr". Each method forwards with the matching Level: SEVERE for error and INFO for info.
 */
package com.fr.general;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 日志, 输出到java.util.logging的"com.fr"日志
 */
public class FRLogger {
    /**
     * Created once at class load; every getLogger call returns this instance.
     */
    private static final FRLogger INSTANCE = new FRLogger();
    private final Logger logger = Logger.getLogger("com.fr");

    public static FRLogger getLogger() {
        return INSTANCE;
    }

    public void error(String msg) {
        logger.log(Level.SEVERE, msg);
    }

    public void error(String msg, Throwable e) {
        logger.log(Level.SEVERE, msg, e);
    }

    public void info(String msg) {
        logger.log(Level.INFO, msg);
    }

    public void log(Level level, String msg) {
        logger.log(level, msg);
    }

    public void log(Level level, String msg, Throwable e) {
        logger.log(level, msg, e);
    }

    /**
     * Lets callers skip building costly messages when the level would be dropped.
     */
    public boolean isLoggable(Level level) {
        return logger.isLoggable(level);
    }
}
