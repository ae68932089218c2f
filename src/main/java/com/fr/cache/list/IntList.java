/*
 * Growable list of primitive ints that only supports appending.
 */
package com.fr.cache.list;

/**
 * int 的变长列表。
 */
public class IntList {
    private int[] data = new int[8];
    private int size = 0;

    public IntList() {
    }

    public void add(int value) {
        // A full array is doubled, 8 to 16 to 32, with the existing values copied over.
        if (size == data.length) {
            int[] newData = new int[size * 2];
            System.arraycopy(data, 0, newData, 0, size);
            data = newData;
        }
        data[size++] = value;
    }
}
