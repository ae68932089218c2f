/*
 * Wraps an array of classes so that it can serve as a map key with value equality. Two keys are
 * equal when they hold the same classes in the same positions, and hashCode is consistent with
 * that. The factories build or clone their own array, so later changes to the caller's array do
 * not alter a key.
 */
package com.fr.data.dao;

import java.util.Arrays;

/**
 * 一组类作为映射的键, 如间接关联的桥接表
 */
public class ClassArrayKey {
    private Class[] classes;

    private ClassArrayKey(Class[] classes) {
        this.classes = classes;
    }

    public static ClassArrayKey getInstance(Class[] classes) {
        // A null input becomes an empty key.
        return new ClassArrayKey(classes == null ? new Class[0] : classes.clone());
    }

    public static ClassArrayKey getInstance(Class clazz, Class[] classes) {
        // Puts clazz first, then the rest in order. For example, (A, {B, C}) gives [A, B, C],
        // which equals getInstance({A, B, C}).
        int len = classes == null ? 0 : classes.length;
        Class[] all = new Class[len + 1];
        all[0] = clazz;
        if (len > 0) {
            System.arraycopy(classes, 0, all, 1, len);
        }
        return new ClassArrayKey(all);
    }

    public boolean equals(Object o) {
        // Order matters: [A, B] and [B, A] are different keys.
        return o instanceof ClassArrayKey && Arrays.equals(classes, ((ClassArrayKey) o).classes);
    }

    public int hashCode() {
        return Arrays.hashCode(classes);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("ClassArrayKey[");
        for (int i = 0; i < classes.length; i++) {
            // Null entries print as "null".
            sb.append(i > 0 ? ", " : "").append(classes[i] == null ? null : classes[i].getName());
        }
        return sb.append(']').toString();
    }
}
