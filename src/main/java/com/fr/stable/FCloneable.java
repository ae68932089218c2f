/*
 * Redeclares clone as public, so callers can copy an object through this interface.
 */
package com.fr.stable;

/**
 * 可公开克隆的对象
 */
public interface FCloneable extends Cloneable {
    Object clone() throws CloneNotSupportedException;
}
