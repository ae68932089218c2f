package com.fr.stable.bridge;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 底层(stable)与上层模块之间的桥: 按标记登记和取得上层对象, 按XML标签创建上层类的对象
 */
public class StableFactory {
    private static Map<String, Object> markedObjects = new ConcurrentHashMap<String, Object>();
    private static Map<String, String> xmlObjectClasses = new HashMap<String, String>();

    static {
        xmlObjectClasses.put("Formula", "com.fr.base.Formula");
    }

    public static void registerMarkedObject(String mark, Object obj) {
        markedObjects.put(mark, obj);
    }

    /**
     * 按标记取得登记的对象, 没有或类型不符时为null
     */
    public static <T> T getMarkedObject(String mark, Class<T> type) {
        Object obj = markedObjects.get(mark);
        return type.isInstance(obj) ? type.cast(obj) : null;
    }

    /**
     * 按XML标签(如"Formula")创建一个新对象, 未知标签为null
     */
    public static Object createXmlObject(String tag) {
        String className = xmlObjectClasses.get(tag);
        try {
            return className == null ? null : Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
