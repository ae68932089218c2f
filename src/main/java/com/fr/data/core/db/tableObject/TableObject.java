package com.fr.data.core.db.tableObject;

import com.fr.data.core.db.dml.Table;

import java.sql.Connection;

/**
 * 建表的接口
 */
public interface TableObject {
    /**
     * 常量对象标识
     */
    public final static String MARK_STRING = "TableObject";

    /**
     * 检查表是否存在
     * @param con JDBC连接
     * @return 存在返回真
     */
    public boolean checkExist(Connection con);

    /**
     * 创建表
     * @param con JDBC连接
     */
    public void createTable(Connection con);

    /**
     * 删除表
     * @param con JDBC连接
     * @throws Exception 数据库异常
     */
    public void dropTable(Connection con) throws Exception;

    /**
     * 获得表
     * @return 相应的表对象
     */
    public Table getTable();
}
