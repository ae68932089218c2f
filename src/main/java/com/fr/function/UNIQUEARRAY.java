/*
 * Removes duplicate elements from a single array argument, keeping each value's first occurrence
 * in its original order.
 */
package com.fr.function;

import com.fr.general.ComparatorUtils;
import com.fr.general.FArray;
import com.fr.script.AbstractCellFunction;
import com.fr.stable.Primitive;
import com.fr.stable.script.Function;

public class UNIQUEARRAY extends AbstractCellFunction {
    @Override
    public Object run(Object[] v) {
        // Exactly one argument is accepted; any other count yields ERROR_VALUE rather than merging
        // several inputs.
        if (v.length != 1) {
            return Primitive.ERROR_VALUE;
        }
        FArray array = new FArray();
        for (int i = 0; i < v.length; i++) {
            // A non-array argument is not iterated but becomes the sole element of the returned
            // array.
            if (v[i] instanceof FArray) {
                FArray arr = (FArray) v[i];
                for (int j = 0; j < arr.length(); j++) {
                    // Each candidate is compared against everything kept so far, so the cost grows
                    // with the square of the length; for [2, 3, 2] the second 2 is found and
                    // skipped, giving [2, 3].
                    if (!isExist(array, arr.elementAt(j))) {
                        array.add(arr.elementAt(j));
                    }
                }
            } else {
                if (!isExist(array, v[i])) {
                    array.add(v[i]);
                }
            }
        }
        return array;
    }

    private boolean isExist(FArray array, Object o) {
        for (int i = 0; i < array.length(); i++) {
            if (ComparatorUtils.equals(array.elementAt(i), o)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Function.Type getType() {
        return Function.ARRAY;
    }

    @Override
    public String getCN() {
        return "UNIQUEARRAY(array):去掉数组array中的重复元素。\n" +
                "示例：\n" +
                "UNIQUEARRAY([14, 2, 3, 4, 3, 2, 5, 6, 2, 7, 9, 12, 3])返回[14, 2, 3, 4, 5, 6, 7, 9, 12].";
    }

    @Override
    public String getEN() {
        return "";
    }
}
