package com.fr.data.dao;

public class DAOUtils {
    /**
     * 不带包名(和外部类名)的类名, 如 com.fr.A -> A
     */
    public static String getClassNameWithOutPath(Class clazz) {
        return clazz.getSimpleName();
    }
}
