package com.fr.data.impl;

/**
 * 分组统计: 遍历结果集时收集每组的值, 遍历结束后算出每组的结果
 */
public abstract class Grouper {
    /**
     * 遍历时把一个值加到它所在的分组
     * @param list 分组
     * @param value 值
     * @param rowNumber 行号, 从1开始
     */
    public void cal_when_traverse_result(GroupList list, Object value, int rowNumber) {
        list.add(value);
    }

    /**
     * 遍历结束后计算分组结果, 存到list.setResult
     */
    public abstract void cal_after_traverse_result(GroupList list);
}
