package com.fr.data.core.db.tableObject;

import java.sql.Connection;

/**
 * 一组表的生成接口
 */
public interface ModuleTables {
    /**
     * 产生一组表
     * @param con JDBC连接
     */
    public void generatorModuleTables(Connection con);

    /**
     * 删除一组表
     * @param con JDBC连接
     */
    public void removeModuleTables(Connection con);
}
