/*
 * Wraps a growable list of values that formulas use as an array; Calculator builds one from the
 * evaluated items of a [a, b] literal. Elements keep insertion order and are read back by index.
 */
package com.fr.general;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * 公式中的数组
 */
public class FArray {
    private List list;

    public FArray() {
        list = new ArrayList();
    }

    public FArray(Object[] array) {
        // Copies the items into a new ArrayList, so later writes to the passed array do not reach
        // this FArray.
        list = new ArrayList(Arrays.asList(array));
    }

    public FArray(Collection collection) {
        list = new ArrayList(collection);
    }

    public void add(Object obj) {
        list.add(obj);
    }

    /**
     * Appends exactly as add does.
     */
    public void simpleAdd(Object obj) {
        list.add(obj);
    }

    /**
     * Throws IndexOutOfBoundsException for indexes outside 0 to length() minus one.
     */
    public Object elementAt(int index) {
        return list.get(index);
    }

    public int length() {
        return list.size();
    }

    public Object[] asObjects() {
        return list.toArray();
    }

    public boolean equals(Object obj) {
        return obj instanceof FArray && ComparatorUtils.equals(asObjects(), ((FArray) obj).asObjects());
    }

    public int hashCode() {
        // Hashes by size only, so arrays of equal length share a bucket.
        return list.size();
    }

    /**
     * 形如[a, b]
     */
    public String toString() {
        return list.toString();
    }
}
