/*
 * Read-only view of a named parameter and its value.
 */
package com.fr.stable;

/**
 * 参数: 名字与值.
 */
public interface ParameterProvider {

    String getName();

    Object getValue();
}
