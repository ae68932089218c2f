/*
 * Holds a formula name that is neither a $ variable nor a cell reference. Calculator looks it up
 * in name spaces as this object, and toString gives back the raw name.
 */
package com.fr.parser;

/**
 * 公式里不带$、又不是单元格名的名字.
 */
public class Ambiguity {
    private String name;

    public Ambiguity(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
