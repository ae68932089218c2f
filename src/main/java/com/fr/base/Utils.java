/*
 * Thin static wrappers that hand number and string conversion to GeneralUtils.
 */
package com.fr.base;

import com.fr.general.GeneralUtils;

/**
 * 值的转换.
 */
public class Utils {

    /**
     * @param returnNull 转不成数字时: true返回null, 否则返回0
     */
    public static Number objectToNumber(Object o, boolean returnNull) {
        return GeneralUtils.objectToNumber(o, returnNull);
    }

    public static String objectToString(Object o) {
        return GeneralUtils.objectToString(o);
    }
}
