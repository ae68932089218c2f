/*
 * Named value used as a formula parameter, where the value may itself be a formula;
 * providers2Parameter converts any ParameterProvider array into this type.
 */
package com.fr.base;

import com.fr.general.ComparatorUtils;
import com.fr.stable.ParameterProvider;

import java.io.Serializable;

/**
 * 参数, 值可以是公式.
 */
public class Parameter implements ParameterProvider, Serializable {
    private String name;
    private Object value;

    public Parameter() {
    }

    public Parameter(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public static Parameter[] providers2Parameter(ParameterProvider[] providers) {
        Parameter[] ps = new Parameter[providers.length];
        for (int i = 0; i < ps.length; i++) {
            // Existing Parameter instances are reused as they are, and others are copied by name
            // and value. Order and length match the input, and a null element throws
            // NullPointerException.
            ps[i] = providers[i] instanceof Parameter ? (Parameter) providers[i]
                    : new Parameter(providers[i].getName(), providers[i].getValue());
        }
        return ps;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public boolean equals(Object obj) {
        return obj instanceof Parameter && ComparatorUtils.equals(name, ((Parameter) obj).name)
                && ComparatorUtils.equals(value, ((Parameter) obj).value);
    }

    /**
     * Hashes by name only, which stays consistent with equals on name and value; renaming a
     * parameter while it sits in a hash set breaks its lookup.
     */
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    public String toString() {
        return name + "=" + value;
    }
}
