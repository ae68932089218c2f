/*
 * Pairs a name with an arbitrary object; both are settable and start as null.
 */
package com.fr.general;

/**
 * 名字和对象的组合。
 */
public class NameObject implements Cloneable {
    private String name;
    private Object object;

    public NameObject() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object clone() throws CloneNotSupportedException {
        // Shallow copy: the clone shares the same object reference.
        return super.clone();
    }
}
