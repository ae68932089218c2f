/*
 * Describes one table as a list of columns plus optional unique keys, and creates or drops it over
 * JDBC. Existence is tested by preparing and running a Select whose text comes from noResultSQL;
 * the table counts as present only if no SQLException occurs. createTable does nothing when the
 * full check passes. When only a table with the same name exists, it drops that table, then issues
 * CREATE TABLE, commits and, on Oracle, creates a trigger. Subclasses supply the columns in
 * initColumns, which runs from this constructor.
 */
package com.fr.data.core.db.tableObject;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.OracleDialect;
import com.fr.data.core.db.dml.CreateTable;
import com.fr.data.core.db.dml.Select;
import com.fr.data.dao.UniqueKey;
import com.fr.general.FRLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * 建表所需的基本类
 */
public abstract class AbstractTableObject
        implements TableObject {

    /**
     * 一个表使用的所有字段
     */
    protected List columnsList = new ArrayList();
    /**
     * Set to true only after a CREATE TABLE statement has executed and been committed, and never
     * reset.
     */
    protected boolean newTable = false;
    /**
     * Stays null until the first addUniqueKey call; createTable adds no keys while it is null.
     */
    protected List uniqueKeyList = null;

    /**
     * 子类必须实现的实现该方法对<code>columnsList</code>初始化
     */
    protected abstract void initColumns();

    /**
     * 构造方法
     *
     */
    public AbstractTableObject() {
        // This runs inside the superclass constructor, before any subclass field initializers, so
        // initColumns cannot rely on values those initializers set.
        this.initColumns();
    }

    /**
     * 外键引用
     * @return 外键引用
     */
    public String foreignReference() {
      // 可由子类扩充
      return null;
    }

    /**
     * 获得一个数据表字段
     * @param id 字段的id
     * @return 对应该id的字段对象
     */
    protected Column getColumn(int id) {
        // The id is a list index in insertion order; an index outside the list throws
        // IndexOutOfBoundsException.
        return (Column) this.columnsList.get(id);
    }


    /**
     * 向一个表中增加字段
     * @param column 表字段
     */
    protected void addColumn(Column column) {
        // A null column is ignored, whereas the name-based overloads always append a new Column.
        if (column != null) {
            this.columnsList.add(column);
        }
    }

    /**
     * 向一个表中增加字段
     * @param colName 字段名字
     * @param colType 字段类型
     * @param size 字段大小
     */
    protected void addColumn(String colName, int colType, ColumnSize size) {
        // The shorter overloads chain to the six-argument form with defaults: nullable, not a
        // primary key, not self-increasing.
        this.addColumn(colName, colType, size, true);
    }

    /**
     * 向一个表中增加字段
     * @param colName 字段名字
     * @param colType 字段类型
     * @param size 字段大小
     * @param allowNull 是否可空
     */
    protected void addColumn(String colName, int colType, ColumnSize size,
                             boolean allowNull) {

        this.addColumn(colName, colType, size, allowNull, false);
    }

    /**
     * 向一个表中增加字段
     * @param colName 字段名字
     * @param colType 字段类型
     * @param size 字段大小
     * @param allowNull 是否可空
     * @param primaryKey 主键
     */
    protected void addColumn(String colName, int colType, ColumnSize size,
                             boolean allowNull, boolean primaryKey) {


        this.addColumn(colName, colType, size, allowNull, primaryKey, false);

    }

    /**
     * 向一个表中增加字段
     * @param colName 字段名字
     * @param colType 字段类型
     * @param size 字段大小
     * @param allowNull 是否可空
     * @param primaryKey 主键
     * @param selfIncrease 是否自动增加
     */
    protected void addColumn(String colName, int colType, ColumnSize size,
                             boolean allowNull, boolean primaryKey,
                             boolean selfIncrease) {
        // No default value is given, so Column.toSQL emits no DEFAULT clause for columns added
        // here.
        Column column = new Column(colName, colType, size, null, allowNull, primaryKey, selfIncrease);
        this.columnsList.add(column);
    }

    /**
     * This level checks only that a table with the name exists.
     */
    public final static int
            CHECK_TABLE_EXSIT_ON_TABLENAME
            = 0;

    /**
     * This level also requires every listed column to exist.
     */
    public final static int
            CHECK_TABLE_EXSIT_ON_TABLECOLUMNNAME
            = 1;

    /**
     * By default checkExist fails when any column is missing, even if the table name exists.
     */
    protected int
            checkTableExistLevel = CHECK_TABLE_EXSIT_ON_TABLECOLUMNNAME;

    /**
     * 检查表是否存在
     * @param con JDBC连接
     * @return 存在返回true
     */

    public boolean checkExist(final Connection con) {

        // Under the default level this passes false, so checkTable also queries every column name.
        return this.checkTable(con, this.checkTableExistLevel == CHECK_TABLE_EXSIT_ON_TABLENAME);

    }

    /**
     * 检查表是否存在
     * @param con JDBC连接
     * @param onlyCheckTableName 是否只检查表名
     * @return 存在返回true
     */

    public boolean checkTable(Connection con, boolean onlyCheckTableName) {


        // An anonymous Select replaces its statement text with noResultSQL; only whether the query
        // runs matters, never any rows it returns.
        Select select = new Select(this.getTable(), DialectFactory.generateDialect(con)) {
            @Override
            public String toStatementSQLString (Dialect dialect) {
                return this.noResultSQL();
            }
        };

        // Each column name is added, so a table missing any one column makes the query fail and
        // yields false.
        if (onlyCheckTableName == false) {
            for (int i = 0,
                         size = this.columnsList.size();
                 i < size;
                 i++) {
                select.addColumnName(this.getColumn(i).getName());
            }
        }

        PreparedStatement stmt = null;
        try {
            stmt = select.createPreparedStatement(con);
        } catch (SQLException e) {
            // A statement that cannot even be prepared is treated the same as a missing table.
            return false;
        }

        try {
            // The result set is never read; reaching the next line is what proves existence.
            stmt.executeQuery();
            stmt.close();
        } catch (SQLException e2) {
            try {
                // The statement is closed on the failure path too; a close error is only logged,
                // and the method still returns false.
                stmt.close();
            } catch (SQLException e3) {
                FRLogger.getLogger().error(e3.getMessage(), e3);
            }
            return false;
        }

        return true;
    }

    /**
     * 检查是否存在相同的表名
     * @param con JDBC连接
     * @return 存在返回真
     */
    public boolean checkSameNameTableExist(Connection con) {
      // This checks the name only. For example, a table present but lacking one column passes here
      // while checkExist fails.
      return this.checkTable(con, true);
    }

    /**
     * 添加唯一索引
     * @param key 索引
     */
    public void addUniqueKey(UniqueKey key) {
      // A null key is ignored, and the key list is created lazily on the first real key.
      if (key == null) {
        return;
      }
      if (this.uniqueKeyList == null) {
        this.uniqueKeyList = new ArrayList();
      }

      this.uniqueKeyList.add(key);
    }

    /**
     * 创建表
     * @param con JDBC连接
     */
    public void createTable(Connection con) {

        // A table with the name and all columns is left as it is, together with its rows.
        if (this.checkExist(con)) {
            return;
        }

        // A same-named table with a different column set is dropped before re-creation, so its
        // existing rows are lost.
        if (this.checkSameNameTableExist(con)) {
          try {
            this.dropTable(con);
          }
          catch (Exception e) {
            // A failed drop is only warned about; the CREATE TABLE is still attempted afterwards.
            FRLogger.getLogger().log(Level.WARNING, e.getMessage(), e);
          }
        }

        PreparedStatement stmt = null;
        // The same dialect instance builds the DDL and, for Oracle, the trigger.
        Dialect dialect = DialectFactory.generateDialect(con);
        CreateTable table = new CreateTable(this.getTable(), dialect);
        for (int i = 0,
                     size = this.columnsList.size();
             i < size;
             i++) {
            table.addColumn(this.getColumn(i));
        }
        // Unique keys are added after all the columns, in the order addUniqueKey received them.
        if (this.uniqueKeyList != null) {
          for (Iterator itr = this.uniqueKeyList.iterator(); itr.hasNext(); ) {
            table.addUniqueKey((UniqueKey) itr.next());
          }
        }

        try {
            stmt = table.createPreparedStatement(con);
            stmt.execute();
            // An explicit commit is needed because generatorModuleTables turns auto-commit off for
            // non-Sybase dialects.
            con.commit();
            FRLogger.getLogger().info("Table " + this.getTable().getName() +
                     " has been created successfully!");
            this.newTable = true;
            stmt.close();
        } catch (Exception e) {
            // Creation errors are logged, not thrown; callers can tell success only through
            // newTable.
            FRLogger.getLogger().error(e.getMessage(), e);
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e3) {
             FRLogger.getLogger().error(e3.getMessage(), e3);
            }
        }

        // The trigger step runs after the create attempt whether or not that attempt succeeded.
        if (dialect instanceof OracleDialect) {
          ((OracleDialect) dialect).createTrigger(con);
        }

    }

    /**
     * 删除表
     * @param con JDBC连接
     * @throws Exception 数据库异常
     */
    public void dropTable(Connection con) throws Exception {
        PreparedStatement stmt = null;
        try {
            // The table name is passed through the dialect's column2SQL before being placed after
            // DROP TABLE.
            stmt = con.prepareStatement("DROP TABLE " +
                                        DialectFactory.generateDialect(con).
                                        column2SQL(this.getTable().getName()));
            stmt.execute();
            FRLogger.getLogger().info("Table " + this.getTable().getName() +
                     " has been deleted successfully");
            stmt.close();
            con.commit();
        } catch (SQLException e) {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e3) {
               FRLogger.getLogger().error(e3.getMessage(), e3);
            }
            // The SQLException is rethrown after the statement is closed, so createTable and
            // removeModuleTables can log it.
            throw e;
        }
    }
}
