/*
 * Checked exception carrying a message that describes a formula evaluation error.
 */
package com.fr.stable;

/**
 * 公式计算错误: 语法错误, 找不到的函数或名字.
 */
public class UtilEvalError extends Exception {
    public UtilEvalError(String message) {
        super(message);
    }
}
