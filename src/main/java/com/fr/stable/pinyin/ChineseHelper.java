/*
 * Tests whether a char is in the Han script. A single char cannot represent characters outside the
 * Basic Multilingual Plane.
 */
package com.fr.stable.pinyin;

/**
 * 中文字符工具
 */
public class ChineseHelper {
    /**
     * 是否为汉字
     */
    public static boolean isChineseCharacter(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }
}
