/*
 * Re-encodes text variables, for writing to a database. It asks the Calculator to resolve the name
 * through its other name spaces, then encodes a String result with the new charset and decodes
 * those bytes with the original one. Non-text values pass through unchanged.
 */
package com.fr.script;

import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;

import java.nio.charset.Charset;

/**
 * 转换字符集: 其它名字空间给出的文本值, 按新字符集取字节、再按原字符集解成文本(写入数据库用).
 */
public class CharSetNameSpace extends AbstractNameSpace {
    private Charset newCharset;
    private Charset oriCharset;
    private boolean resolving;

    public CharSetNameSpace(String newCharsetName, String oriCharsetName) {
        this.newCharset = Charset.forName(newCharsetName);
        this.oriCharset = Charset.forName(oriCharsetName);
    }

    public Object getVariable(Object name, CalculatorProvider cal) {
        // While resolveVariable runs, a nested lookup that reaches this same instance gets null
        // instead of recursing. A provider that is not a Calculator also gets null.
        if (resolving || !(cal instanceof Calculator)) {
            return null;
        }
        resolving = true;
        try {
            Object value = ((Calculator) cal).resolveVariable(name);
            return value instanceof String ? new String(((String) value).getBytes(newCharset), oriCharset) : value;
        } finally {
            resolving = false;
        }
    }
}
