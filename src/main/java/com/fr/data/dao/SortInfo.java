/*
 * Ordered map from field name to ascending flag, read by createAllSelect; adding a field again
 * changes its direction but keeps its original position.
 */
package com.fr.data.dao;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 排序信息: 域名 -> 是否升序, 按加入的顺序
 */
public class SortInfo {
    private Map<String, Boolean> sortMap = new LinkedHashMap<String, Boolean>();

    public void addSortInfo(String fieldName, boolean ascend) {
        sortMap.put(fieldName, Boolean.valueOf(ascend));
    }

    public Map<String, Boolean> getSortMap() {
        return sortMap;
    }
}
