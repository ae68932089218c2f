package com.fr.general;

/**
 * 一种日志记录，对应日志库中的一张表。
 */
public interface Record {

    /**
     * @return 日志表名
     */
    String getTableName();
}
