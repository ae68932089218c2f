/*
 * Caches one DataModel per table-data name on each Calculator, storing the cache map as a
 * calculator attribute keyed by this class.
 */
package com.fr.base;

import com.fr.data.TableDataSource;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;

import java.util.HashMap;
import java.util.Map;

/**
 * 报表数据集(计算器上的TableDataSource)的数据模型, 同一个计算器里每个数据集只建一次、共用.
 */
public class SynchronizedLiveDataModelUtils {

    /**
     * @return 数据集name的共用数据模型, 计算器上没有该数据集时为null
     */
    public static DataModel getSELiveDataModel4Share(Calculator cal, String name) {
        Object source = cal.getAttribute(TableDataSource.class);
        // Without a TableDataSource attribute nothing is cached and null is returned.
        if (!(source instanceof TableDataSource)) {
            return null;
        }
        // Locking on the calculator makes concurrent callers share one map and build each model at
        // most once.
        synchronized (cal) {
            Map<String, DataModel> shared = (Map<String, DataModel>) cal.getAttribute(SynchronizedLiveDataModelUtils.class);
            if (shared == null) {
                cal.setAttribute(SynchronizedLiveDataModelUtils.class, shared = new HashMap<String, DataModel>());
            }
            DataModel dm = shared.get(name);
            TableData td;
            // A name the source doesn't know caches nothing, so each later call asks the source
            // again.
            if (dm == null && (td = ((TableDataSource) source).getTableData(name)) != null) {
                shared.put(name, dm = td.createDataModel(cal));
            }
            return dm;
        }
    }
}
