package com.fr.data;

import com.fr.base.TableData;

/**
 * 调用者的命名数据集, 放在计算器上: cal.setAttribute(TableDataSource.class, tds).
 */
public interface TableDataSource {

    /**
     * @return 名为name的数据集, 没有时为null
     */
    TableData getTableData(String name);
}
