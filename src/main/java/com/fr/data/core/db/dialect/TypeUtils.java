package com.fr.data.core.db.dialect;

import java.lang.reflect.Field;
import java.sql.Types;

/**
 * java.sql.Types 的类型名
 */
public class TypeUtils {
    private TypeUtils() {
    }

    /**
     * @param type java.sql.Types中的类型
     * @return 类型名, 如 Types.TINYINT 为 "TINYINT"; 未知类型为null
     */
    public static String getTypeName(int type) {
        Field[] fields = Types.class.getFields();
        for (int i = 0; i < fields.length; i++) {
            try {
                if (fields[i].getInt(null) == type) {
                    return fields[i].getName();
                }
            } catch (IllegalAccessException e) {
                // public static final int, 不会发生
            }
        }
        return null;
    }
}
