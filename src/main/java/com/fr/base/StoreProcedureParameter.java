/*
 * Immutable description of one declared stored-procedure parameter: its name, optional length,
 * in/out mode and SQL type.
 */
package com.fr.base;

/**
 * 存储过程的一个声明参数. 输入输出方式: 2147483646 输入, 2147483644 输入输出
 */
public class StoreProcedureParameter {
    private String name;
    private String sqlLength;
    private int inOut;
    private int type;

    public StoreProcedureParameter(String name, int inOut, int type) {
        // Without a length, sqlLength stays null.
        this(name, null, inOut, type);
    }

    /**
     * @param sqlLength 字符类型参数的长度
     * @param type      java.sql.Types
     */
    public StoreProcedureParameter(String name, String sqlLength, int inOut, int type) {
        this.name = name;
        this.sqlLength = sqlLength;
        this.inOut = inOut;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getSqlLength() {
        return sqlLength;
    }

    public int getInOut() {
        return inOut;
    }

    public int getType() {
        return type;
    }

    public String toString() {
        // Prints only the name and type code, so name "p1" with type 4 gives "p1:4".
        return name + ":" + type;
    }
}
