/*
 * Static helpers for type checks, shallow copies, joining, reflective field access and creating
 * files and directories.
 */
package com.fr.stable;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 通用工具: 文件, 反射, 集合
 */
public class StableUtils {

    /**
     * sub是否为sup或其子类(实现类)
     */
    public static boolean classInstanceOf(Class sub, Class sup) {
        // A null argument gives false rather than an exception.
        return sub != null && sup != null && sup.isAssignableFrom(sub);
    }

    public static <T> HashSet<T> cloneHashSet(HashSet<T> set) {
        // Shallow copy: elements are shared.
        return set == null ? null : new HashSet<T>(set);
    }

    public static <K, V> HashMap<K, V> cloneHashMap(HashMap<K, V> map) {
        return map == null ? null : new HashMap<K, V>(map);
    }

    public static String join(Object[] arr, String sep) {
        StringBuilder sb = new StringBuilder();
        // arr must be non-null. Null elements print as "null"; {"a","b"} with "," gives "a,b".
        for (int i = 0; i < arr.length; i++) {
            sb.append(i == 0 ? "" : sep).append(arr[i]);
        }
        return sb.toString();
    }

    public static String join(List list, String sep) {
        // list must be non-null.
        return join(list.toArray(), sep);
    }

    /**
     * 读取对象的私有字段值, 包括父类中定义的字段
     */
    public static Object getPrivateFieldValue(Object obj, String fieldName) {
        try {
            // obj must be non-null. An unknown field name throws IllegalArgumentException from
            // findField.
            return findField(obj.getClass(), fieldName).get(obj);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 设置对象的私有字段值, 包括父类中定义的字段; 基本类型字段可以传入包装类型的值
     */
    public static void setPrivateFieldValue(Object obj, String fieldName, Object value) {
        try {
            // Field.set unboxes a wrapper into a primitive field; a value of the wrong type throws
            // IllegalArgumentException.
            findField(obj.getClass(), fieldName).set(obj, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Field findField(Class clazz, String fieldName) {
        // Walks up from the runtime class, so a subclass field hides a same-named superclass
        // field.
        for (Class c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // 继续在父类中查找
            }
        }
        throw new IllegalArgumentException("No field " + fieldName + " in " + clazz.getName());
    }

    /**
     * 创建目录(含父目录), 目录已存在也返回true
     */
    public static boolean mkdirs(File dir) {
        // Returns false when the path exists as a regular file, or when creation fails.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 保证文件存在: 不存在时创建其父目录及空文件
     */
    public static void makesureFileExist(File file) throws IOException {
        if (!file.exists()) {
            // Using the absolute path gives even a bare name like "a.txt" a parent directory, the
            // working directory.
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) {
                mkdirs(parent);
            }
            // Throws IOException when the file cannot be created.
            file.createNewFile();
        }
    }
}
