/*
 * An object whose name can be read and replaced.
 */
package com.fr.stable;

/**
 * 有名字的对象
 */
public interface Nameable {
    String getName();

    void setName(String name);
}
