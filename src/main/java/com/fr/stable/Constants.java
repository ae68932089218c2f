/*
 * INIT_NULL is a unique sentinel. Object.equals is not overridden, so only the same instance
 * matches.
 */
package com.fr.stable;

/**
 * 常量。
 */
public class Constants {
    /**
     * 单元格原值的"未初始化"标记：原值为它时，单元格不算修改过
     */
    public static final Object INIT_NULL = new Object() {
        public String toString() {
            return "INIT_NULL";
        }
    };
}
