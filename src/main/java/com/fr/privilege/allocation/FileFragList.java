/*
 * Ordered list of FileFrag entries without duplicates, as judged by FileFrag.equals. It returns
 * null for bad indexes and builds a fresh array on request.
 */
package com.fr.privilege.allocation;

import java.util.ArrayList;
import java.util.List;

public class FileFragList {
    private List ffList = new ArrayList();

    public void addFileFrag(FileFrag o) {
        // A duplicate is dropped silently and the earlier entry keeps its position.
        if (!ffList.contains(o)) {
            ffList.add(o);
        }
    }

    public FileFrag getFileFrag(int index) {
        // Negative or too-large indexes give null instead of throwing.
        if (index < 0 || index >= size()) {
            return null;
        }
        return (FileFrag)ffList.get(index);
    }

    public boolean contains(FileFrag o) {
        return ffList.contains(o);
    }

    public void clear() {
        ffList.clear();
    }

    public int size() {
        return ffList.size();
    }

    public boolean remove(FileFrag o) {
        return ffList.remove(o);
    }

    public FileFrag[] toArray() {
        // A new array in insertion order.
        return (FileFrag[])ffList.toArray(new FileFrag[ffList.size()]);
    }

}
