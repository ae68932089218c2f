package com.fr.general;

import java.util.Collections;
import java.util.Iterator;

/**
 * 已启动的模块.
 * Stand-in for the host's module registry: no module is started here.
 */
public class ModuleContext {
    /**
     * 已启动模块的key(String)
     */
    public static Iterator iteratorForStartedModule() {
        return Collections.emptyIterator();
    }

    public static Module getModule(String key) {
        return null;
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
