/*
 * The private constructor limits instances to the three constants, so they can be compared with
 * ==. toString gives display text such as "#NAME?".
 */
package com.fr.stable;

/**
 * 公式的特殊结果值.
 */
public final class Primitive {
    public static final Primitive ERROR_NAME = new Primitive("#NAME?");
    public static final Primitive ERROR_VALUE = new Primitive("#VALUE!");
    public static final Primitive NULL = new Primitive("");

    private final String text;

    private Primitive(String text) {
        this.text = text;
    }

    public String toString() {
        return text;
    }
}
