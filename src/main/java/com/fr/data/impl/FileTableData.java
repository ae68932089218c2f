/*
 * Base for data sets read from a file, which report their parameters for a given calculator and
 * can be cloned.
 */
package com.fr.data.impl;

import com.fr.base.Parameter;
import com.fr.base.TableData;
import com.fr.script.Calculator;

/**
 * 从文件取数的数据集
 */
public abstract class FileTableData implements TableData, Cloneable {
    /**
     * 数据集的参数
     */
    public abstract Parameter[] getParameters(Calculator calculator);

    /**
     * Equality checks only the type, so any two FileTableData instances compare equal whatever
     * their content.
     */
    public boolean equals(Object obj) {
        return obj instanceof FileTableData;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
