/*
 * Collects per-row submit results into a total changed count and an ordered list of returned
 * records.
 */
package com.fr.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 一次数据库提交的反馈：改动的行数，以及每行提交回填的记录(如插入后查出的自增主键所在行)。
 */
public class DBFeedback {
    private int count = 0;
    private List<Map> records = new ArrayList<Map>();

    /**
     * 记下一行的提交结果
     *
     * @param result 该行改动的行数，小于0表示未提交
     * @param record 该行回填的记录
     */
    public void addResult(int result, Map record) {
        // Results of zero or below add nothing to count, but the record is still kept.
        // addResult(1, a) then addResult(-1, b) gives count 1 and records [a, b].
        if (result > 0) {
            count += result;
        }
        records.add(record);
    }

    /**
     * @return 改动的行数
     */
    public int getCount() {
        return count;
    }

    /**
     * @return 按提交顺序，每行一个回填记录
     */
    public List<Map> getRecords() {
        return records;
    }
}
