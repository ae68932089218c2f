/*
 * run receives already computed arguments, and getType gives the category.
 */
package com.fr.stable.script;

/**
 * 公式函数. 公式中的 NAME(args) 由计算器找到 com.fr.function.NAME, 用算好的参数调用 run.
 */
public interface Function {

    /**
     * Interface fields are implicitly static and final; these let implementations write TEXT
     * instead of Type.TEXT.
     */
    Type TEXT = Type.TEXT;
    Type ARRAY = Type.ARRAY;
    Type DATETIME = Type.DATETIME;
    Type REPORT = Type.REPORT;
    Type OTHER = Type.OTHER;

    Object run(Object[] args);

    /**
     * 函数的类别
     */
    Type getType();

    String getCN();

    String getEN();

    enum Type {
        TEXT, ARRAY, DATETIME, REPORT, OTHER
    }
}
