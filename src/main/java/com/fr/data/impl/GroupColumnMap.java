/*
 * Maps each group name of one column to its GroupList, keeping the order in which names were first
 * put.
 */
package com.fr.data.impl;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一列的分组: 分组名 -> GroupList, 按出现顺序
 */
public class GroupColumnMap {
    private Map map = new LinkedHashMap();

    public GroupList get(Object groupName) {
        return (GroupList) map.get(groupName);
    }

    /**
     * Putting a name that already exists replaces its list but keeps the name's original position
     * in iteration.
     */
    public void put(Object groupName, GroupList list) {
        map.put(groupName, list);
    }

    /**
     * @return Map.Entry(分组名, GroupList)的迭代器
     */
    public Iterator getIterator() {
        return map.entrySet().iterator();
    }
}
