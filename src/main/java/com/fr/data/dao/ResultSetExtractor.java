/*
 * Callback that JdbcOperator gives an open result set, which it closes after extractData returns.
 */
package com.fr.data.dao;

import java.sql.ResultSet;

/**
 * 从结果集中取出数据
 */
public interface ResultSetExtractor<T> {
    T extractData(ResultSet rs) throws Exception;
}
