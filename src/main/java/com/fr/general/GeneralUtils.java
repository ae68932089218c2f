/*
 * Converts between types with small static helpers: class lookup by name, object to string, and
 * object to number.
 */
package com.fr.general;

/**
 * 通用转换工具
 */
public class GeneralUtils {

    public static Class classForName(String className) throws ClassNotFoundException {
        // Class.forName resolves through GeneralUtils' own class loader and throws
        // ClassNotFoundException for unknown names.
        return Class.forName(className);
    }

    /**
     * 对象转字符串, null为""
     */
    public static String objectToString(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /**
     * 对象转数字: 数字原样返回, 字符串解析为Integer, Long或Double.
     * 不能转换时returnNull为true返回null, 否则返回0
     */
    public static Number objectToNumber(Object obj, boolean returnNull) {
        if (obj instanceof Number) {
            return (Number) obj;
        }
        if (obj != null) {
            // Trimming lets " 12 " parse. "12" gives Integer 12, "3000000000" gives Long, "1.5"
            // gives Double 1.5, and "abc" falls through to the default.
            String s = obj.toString().trim();
            try {
                long l = Long.parseLong(s);
                // Narrows to Integer when the long survives a round trip through int.
                return l == (int) l ? (Number) Integer.valueOf((int) l) : (Number) Long.valueOf(l);
            } catch (NumberFormatException e) {
                try {
                    // Also accepts forms that Long rejects, such as "1e3", which gives Double
                    // 1000.0.
                    return Double.valueOf(s);
                } catch (NumberFormatException ignore) {
                    // 不是数字
                }
            }
        }
        return returnNull ? null : Integer.valueOf(0);
    }
}
