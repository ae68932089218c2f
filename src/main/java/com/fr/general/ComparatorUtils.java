package com.fr.general;

import java.lang.reflect.Array;
import java.math.BigDecimal;

/**
 * 比较工具
 */
public class ComparatorUtils {

    /**
     * 判断是否相等: null安全; 数组逐个元素比较; 数字按数值比较(2与2.0相等)
     */
    public static boolean equals(Object o1, Object o2) {
        if (o1 == o2) {
            return true;
        }
        if (o1 == null || o2 == null) {
            return false;
        }
        if (o1.getClass().isArray() && o2.getClass().isArray()) {
            int len = Array.getLength(o1);
            if (len != Array.getLength(o2)) {
                return false;
            }
            for (int i = 0; i < len; i++) {
                if (!equals(Array.get(o1, i), Array.get(o2, i))) {
                    return false;
                }
            }
            return true;
        }
        if (o1 instanceof Number && o2 instanceof Number && (o1.getClass() != o2.getClass() || o1 instanceof BigDecimal)) {
            try {
                return new BigDecimal(o1.toString()).compareTo(new BigDecimal(o2.toString())) == 0;
            } catch (NumberFormatException e) {
                // NaN, Infinity
                return ((Number) o1).doubleValue() == ((Number) o2).doubleValue();
            }
        }
        return o1.equals(o2);
    }

    /**
     * 数据集的列名比较, 不区分大小写
     */
    public static boolean tableDataColumnNameEquals(String name1, String name2) {
        return name1 == null ? name2 == null : name1.equalsIgnoreCase(name2);
    }
}
