/*
 * Null-tolerant array helpers for length, membership, concatenation and slicing. Concatenation and
 * slicing return new arrays.
 */
package com.fr.stable;

import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * 数组工具
 */
public class ArrayUtils {
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * 数组长度, null为0
     */
    public static int getLength(Object array) {
        // Array.getLength throws IllegalArgumentException when the object is not an array.
        return array == null ? 0 : Array.getLength(array);
    }

    public static boolean contains(Object[] array, Object o) {
        for (int i = 0; array != null && i < array.length; i++) {
            // A null o matches null elements; otherwise o.equals decides.
            if (o == null ? array[i] == null : o.equals(array[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 连接两个数组, 结果是新数组, 元素类型同a(a为null时同b)
     */
    public static Object[] addAll(Object[] a, Object[] b) {
        if (a == null) {
            // Cloning keeps the result from sharing storage with an argument, even when only one
            // array is given.
            return b == null ? null : b.clone();
        }
        if (b == null) {
            return a.clone();
        }
        // copyOf keeps a's runtime element type, so a b element that type cannot hold throws
        // ArrayStoreException.
        Object[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    /**
     * 连接两个字节数组, 总是返回新数组
     */
    public static byte[] addAll(byte[] a, byte[] b) {
        // Both arrays must be non-null.
        byte[] result = new byte[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    /**
     * [start, end)的子数组, 元素类型不变
     */
    public static Object[] subarray(Object[] array, int start, int end) {
        // An end past the array's length pads the result with null; start greater than end throws
        // IllegalArgumentException.
        return Arrays.copyOfRange(array, start, end);
    }

    public static byte[] subarray(byte[] array, int start, int end) {
        return Arrays.copyOfRange(array, start, end);
    }
}
