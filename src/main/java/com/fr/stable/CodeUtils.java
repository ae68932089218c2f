/*
 * Two text codecs. passwordEncode XORs each char with a repeating key and writes it as hex after a
 * "___" prefix. cjkDecode turns bracketed hex code lists back into characters.
 */
package com.fr.stable;

/**
 * 编码工具
 */
public class CodeUtils {
    private static final String PASSWORD_PREFIX = "___";
    private static final int[] PASSWORD_KEY = {19, 78, 10, 15, 100, 213, 43, 23};

    /**
     * 可逆的文本加密: "___"加上每个字符与密钥异或后的4位十六进制码
     */
    public static String passwordEncode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(PASSWORD_PREFIX);
        for (int i = 0; i < text.length(); i++) {
            // The key index wraps every PASSWORD_KEY.length chars. A char XOR a key below 256
            // still fits in 16 bits, so four hex digits always suffice.
            String hex = Integer.toHexString(text.charAt(i) ^ PASSWORD_KEY[i % PASSWORD_KEY.length]);
            // Left-pads to four digits, so hex "72" becomes "0072".
            sb.append("0000".substring(hex.length())).append(hex);
        }
        return sb.toString();
    }

    /**
     * 还原浏览器端cjkEncode过的文本: "[4e2d,6587]"或"[4e2d][6587]"还原为对应字符, 其它字符不变
     */
    public static String cjkDecode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int end = c == '[' ? text.indexOf(']', i) : -1;
            // Needs at least one char between the brackets, so "[]" and an unclosed "[" are kept
            // literally.
            if (end > i + 1) {
                try {
                    StringBuilder decoded = new StringBuilder();
                    // "[4e2d,6587]x" gives two chars then "x". Any part that is not hex, such as
                    // an empty one in "[,4e2d]", throws NumberFormatException.
                    for (String code : text.substring(i + 1, end).split(",")) {
                        decoded.append((char) Integer.parseInt(code, 16));
                    }
                    sb.append(decoded);
                    // Skips past ']'; continue then moves on to the char after it.
                    i = end;
                    continue;
                } catch (NumberFormatException e) {
                    // 不是编码, 原样保留
                }
            }
            // After a failed parse only the '[' is copied, and scanning resumes inside the
            // brackets.
            sb.append(c);
        }
        return sb.toString();
    }
}
