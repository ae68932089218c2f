package com.fr.data.core.db.tableObject;

import com.fr.data.core.db.dialect.Dialect;

import java.sql.Connection;
import java.sql.Types;

/**
 * 建表的字段类
 */
public class Column {
    /**
     * 列的名字
     */
    private String name = "Column";
    /**
     * Fields default to a nullable VARCHAR named "Column", with ColumnSize's default size of 50.
     */
    private boolean isPrimaryKey = false;
    private Object defaultValue = null;
    private ColumnSize columnSize = new ColumnSize();
    private boolean allowNull = true;
    private int valueType = Types.VARCHAR;
    private boolean selfIncrease = false;
    private boolean isForeignKey = false;

    /**
     * 构造方法
     */
    public Column() {
    }

    /**
     * 构造方法
     * @param name 字段名字
     * @param valueType 字段数据类型
     * @param columnSize 字段大小
     */
    public Column(String name, int valueType, ColumnSize columnSize) {
        // This constructor leaves the column nullable, with no default, not a primary key and not
        // self-increasing.
        this.setName(name);
        this.setValueType(valueType);
        this.setColumnSize(columnSize);
    }

    /**
     * 构造方法
     * @param name 字段名字
     * @param valueType 字段数据类型
     * @param columnSize 字段大小
     * @param defaultValue 默认值
     * @param allowNull 是否可空
     * @param primaryKey 是否是主键
     * @param selfIncrease 自动增加
     */
    public Column(String name, int valueType, ColumnSize columnSize,
                  Object defaultValue, boolean allowNull, boolean primaryKey, boolean selfIncrease) {
        this.setName(name);
        this.setValueType(valueType);
        this.setColumnSize(columnSize);
        this.setDefaultValue(defaultValue);
        // No constructor sets the foreign-key flag. Only setForeignKey changes it.
        this.setPrimaryKey(primaryKey);
        this.setAllowNull(allowNull);
        this.setSelfIncrease(selfIncrease);
    }

  /**
   * 是否是外键
   * @return 外键返回true
   */
  public boolean isForeignKey() {
    return isForeignKey;
  }

  /**
   * 设置外键为key
   * @param isForeignKey 外键
   */
  public void setForeignKey(boolean isForeignKey) {
    this.isForeignKey = isForeignKey;
  }

    /**
     * 是否是主键
     * @return 主键返回true
     */
    public boolean isPrimaryKey() {
        return isPrimaryKey;
    }

    /**
     * 设置主键
     * @param isPrimaryKey 主键
     */
    public void setPrimaryKey(boolean isPrimaryKey) {
        this.isPrimaryKey = isPrimaryKey;
    }

    /**
     * 默认值
     * @return 默认值
     */
    public Object getDefaultValue() {
        return defaultValue;
    }

    /**
     * 设置默认值
     * @param defaultValue 默认值
     */
    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * 获得字段的大小
     * @return 字段的大小
     */
    public ColumnSize getColumnSize() {
        return this.columnSize;
    }

    /**
     * 设置字段的大小
     * @param columnSize 字段大小
     */
    public void setColumnSize(ColumnSize columnSize) {
        this.columnSize = columnSize;
    }

    /**
     * 是否允许为空
     * @return 允许则返回真
     */
    public boolean isAllowNull() {
        return this.allowNull;
    }

    /**
     * 设置是否允许为空
     * @param allowNull 允许为空
     */
    public void setAllowNull(boolean allowNull) {
        this.allowNull = allowNull;
    }

    /**
     * 获得字段的名称
     * @return 字段名称
     */
    public String getName() {
        return this.name;
    }

    /**
     * 设置字段的名字
     * @param name 字段名字
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获得字段的数据类型
     * @return 数据类型
     */
    public int getValueType() {
        return this.valueType;
    }

    /**
     * 设置字段的数据类型
     * @param valueType 设置字段的数据类型
     */
    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    /**
     * 是否自动增加
     * @return 自动增加则返回true
     */
    public boolean isSelfIncrease() {
        return selfIncrease;
    }

    /**
     * 设置是否自动增加
     * @param selfIncrease 自动增加的true
     */
    public void setSelfIncrease(boolean selfIncrease) {
        this.selfIncrease = selfIncrease;
    }

    /**
     * 转换成SQL语句
     * @param dialect 方言
     * @param con JDBC连接
     * @return 返回对应的SQL语句
     * @param tableName 表名
     */
    public String toSQL(Dialect dialect, Connection con, String tableName) {
        // Builds one column clause for CREATE TABLE. Primary-key and foreign-key flags are not
        // written here.
        StringBuffer columnSQL = new StringBuffer();
        // The size text comes from ColumnSize.toString, e.g. "50" or "10,2".
        String type = dialect.columnType2SQL(this.getValueType(),
                                             this.getColumnSize().toString());
        columnSQL.append(dialect.column2SQL(this.getName()));

        // For a self-increasing column, only the text from createSequence follows the name. No
        // DEFAULT or NULL/NOT NULL is appended.
        if (this.isSelfIncrease()) {
            columnSQL.append(" ").append(dialect.createSequence(con,
                    tableName, dialect.column2SQL(this.getName()), type));
        } else {
            columnSQL.append(" ").append(type);

            if (this.getDefaultValue() != null) {
              columnSQL.append(" ").append("DEFAULT");
              // Strings are single-quoted with embedded quotes doubled, so O'Neil becomes
              // 'O''Neil'.
              if (this.getDefaultValue() instanceof String) {
                columnSQL.append(" ").append('\'')
                    .append(((String) this.getDefaultValue()).replace("'", "''")).append('\'');
              }
              else {
                // Other values are written unquoted through their string form, e.g. Integer 0
                // gives DEFAULT 0.
                columnSQL.append(" ").append(this.getDefaultValue());
              }
            }

            // An explicit NULL is written whenever nulls are allowed.
            columnSQL.append(" ").append(this.isAllowNull() ? "NULL" : "NOT NULL");
        }
        return columnSQL.toString();
    }
}
