/*
 * os.name is read once, at class load, and lower-cased. If it is absent, both checks return false.
 */
package com.fr.stable;

/**
 * 当前操作系统
 */
public class OperatingSystem {
    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase();

    public static boolean isWindows() {
        return OS_NAME.startsWith("windows");
    }

    public static boolean isMacOS() {
        return OS_NAME.startsWith("mac");
    }
}
