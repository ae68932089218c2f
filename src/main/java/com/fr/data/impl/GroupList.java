/*
 * Collects the values of one group and holds the result computed from them. getValues returns the
 * stored list itself, so additions made through it are seen by later reads.
 */
package com.fr.data.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个分组里的值, 以及Grouper算出的分组结果
 */
public class GroupList {
    private List values = new ArrayList();
    private Object result;

    public void add(Object value) {
        values.add(value);
    }

    public List getValues() {
        return values;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
