/*
 * Builds or drops a group of tables over one JDBC connection. generatorModuleTables first switches
 * off auto-commit for every dialect except Sybase. It then has the subclass fill tableObjectList
 * and asks each table object, in list order, to create itself. removeModuleTables drops each entry
 * of droptableList, falling back to the table objects when that list is empty. A failing drop is
 * logged and the remaining drops still run.
 */
package com.fr.data.core.db.tableObject;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.SybaseDialect;
import com.fr.general.FRLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 表生成的基本类
 */
public abstract class AbstractModuleTables
        implements ModuleTables {
    protected List<TableObject> tableObjectList = new ArrayList<TableObject>();
    /**
     * When this is empty at drop time, removeModuleTables points it at tableObjectList, so
     * afterwards both fields share one list.
     */
    protected List droptableList = new ArrayList();

    /**
     * 生成一个模块的相关数据库表
     * @param con JDBC连接
     */
    public void generatorModuleTables(Connection con) {
        Dialect dialect = DialectFactory.generateDialect(con);
        // Sybase keeps its current auto-commit mode, while other dialects move to manual commit so
        // the commit in createTable ends each table. A failure here is only logged, and table
        // creation still goes ahead.
        if (!(dialect instanceof SybaseDialect)) {
            try {
                if (con.getAutoCommit()) {
                    dialect.setAutoCommit(con, false);
                }

            } catch (SQLException e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
        this.initTableObjectList();
        for (int i = 0, size = this.tableObjectList.size();
             i < size;
             i++) {
            // createTable logs its own SQL failures instead of throwing them, so one table failing
            // does not stop the later ones.
            this.tableObjectList.get(i).createTable(con);
        }
    }

    /**
     * 生成一个模块相关数据库表对象的列表
     */
    protected abstract void initTableObjectList();


    /**
     * 删除一个模块相关的数据库表
     * @param con JDBC连接
     */
    public void removeModuleTables(Connection con) {
        // An empty drop list means none was supplied, so the tables this module creates are
        // dropped instead.
        if (this.droptableList.size() < 1) {
            this.initTableObjectList();
            this.droptableList = this.tableObjectList;
        }
        for (int i = 0,
                     size = this.droptableList.size();
             i < size;
             i++) {
            // Each drop has its own try, so one failed drop does not skip the tables after it.
            try {
                (((TableObject) this.droptableList.get(i))).dropTable(con);
            } catch (Exception e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
    }
}
