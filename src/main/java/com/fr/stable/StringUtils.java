/*
 * Null-tolerant string checks, comparison after trimming a repeated affix, affix enforcement and
 * joining.
 */
package com.fr.stable;

/**
 * 字符串工具
 */
public class StringUtils {
    public static final String EMPTY = "";

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(String s) {
        // String.trim removes only chars up to the space character.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /**
     * 去掉两端的ignore后比较, 如 equalsIgnore("/a/b.cpt", "a/b.cpt", "/") 为true
     */
    public static boolean equalsIgnore(String a, String b, String ignore) {
        if (a == null || b == null) {
            // Two nulls are equal; a single null is not.
            return a == b;
        }
        return trim(a, ignore).equals(trim(b, ignore));
    }

    private static String trim(String s, String ignore) {
        // Strips repeats: "//a//" with "/" becomes "a". The length check stops the loop when
        // ignore has no characters, since nothing would be removed.
        while (s.startsWith(ignore) && ignore.length() > 0) {
            s = s.substring(ignore.length());
        }
        while (s.endsWith(ignore) && ignore.length() > 0) {
            s = s.substring(0, s.length() - ignore.length());
        }
        return s;
    }

    /**
     * 保证以prefix开头
     */
    public static String perfectStart(String s, String prefix) {
        // s must be non-null.
        return s.startsWith(prefix) ? s : prefix + s;
    }

    /**
     * 保证以suffix结尾
     */
    public static String perfectEnd(String s, String suffix) {
        return s.endsWith(suffix) ? s : s + suffix;
    }

    /**
     * 保证以str开头并结尾
     */
    public static String perfectSurround(String s, String str) {
        // "a" with "'" gives "'a'". A lone "'" already starts and ends with it, so it stays "'".
        return perfectEnd(perfectStart(s, str), str);
    }

    /**
     * 用分隔符sep连接数组, 注意分隔符在前
     */
    public static String join(String sep, String[] arr) {
        StringBuilder sb = new StringBuilder();
        // A null array gives an empty result; "," with {"a","b"} gives "a,b".
        for (int i = 0; arr != null && i < arr.length; i++) {
            sb.append(i == 0 ? EMPTY : sep).append(arr[i]);
        }
        return sb.toString();
    }
}
