/*
 * Data set contract that builds a DataModel for a given calculator; SynchronizedLiveDataModelUtils
 * caches the result per name.
 */
package com.fr.base;

import com.fr.general.data.DataModel;
import com.fr.script.Calculator;

/**
 * 数据集.
 */
public interface TableData {

    DataModel createDataModel(Calculator calculator);
}
