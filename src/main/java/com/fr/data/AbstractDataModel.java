package com.fr.data;

import com.fr.general.data.DataModel;

/**
 * 数据模型的基类
 */
public abstract class AbstractDataModel implements DataModel {
}
