package com.fr.stable.bridge;

import java.util.HashMap;
import java.util.Map;

/**
 * 底层(stable)与上层模块之间的桥: 按XML标签创建上层类的对象.
 * Stand-in for the host's registry of marked objects: nothing is registered here.
 */
public class StableFactory {
    private static Map<String, String> xmlObjectClasses = new HashMap<String, String>();

    static {
        xmlObjectClasses.put("Formula", "com.fr.base.Formula");
    }

    /**
     * 按标记取得登记的对象; 这里没有登记任何对象, 总为null
     */
    public static <T> T getMarkedObject(String mark, Class<T> type) {
        return null;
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
