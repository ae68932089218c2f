package com.fr.general;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 已启动的模块
 */
public class ModuleContext {
    private static Map<String, Module> startedModules = new ConcurrentHashMap<String, Module>();

    /**
     * 启动模块, 之后Inter在非默认语言下也读取它的本地化文件
     */
    public static void startModule(String key, Module module) {
        startedModules.put(key, module);
    }

    /**
     * 已启动模块的key(String)
     */
    public static Iterator iteratorForStartedModule() {
        return startedModules.keySet().iterator();
    }

    public static Module getModule(String key) {
        return startedModules.get(key);
    }

    /**
     * 模块
     */
    public interface Module {
        /**
         * 本地化文件的基本名, 如 com/fr/xx/locale/fr
         */
        String[] getLocaleFile();
    }
}
