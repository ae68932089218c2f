/*
 * Holds process-wide settings in static state: the current working environment with its change
 * listeners, and the locale. Setting an environment stores it before calling each registered
 * listener, so a listener that reads getEnvProvider sees the new value.
 */
package com.fr.general;

import com.fr.stable.EnvChangedListener;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 全局上下文: 当前工作环境和语言
 */
public class GeneralContext {
    private static EnvProvider envProvider;
    /**
     * A copy-on-write list, so a listener registered while notification runs does not break the
     * loop; it is not called in that round.
     */
    private static List<EnvChangedListener> listeners = new CopyOnWriteArrayList<EnvChangedListener>();

    /**
     * 当前工作环境, 未设置时为null
     */
    public static EnvProvider getEnvProvider() {
        return envProvider;
    }

    /**
     * 设置工作环境, 并通知所有EnvChangedListener
     */
    public static void setEnvProvider(EnvProvider provider) {
        envProvider = provider;
        // Runs on every call, including when the same provider or null is set again; a listener
        // that throws stops the ones after it.
        for (EnvChangedListener listener : listeners) {
            listener.envChanged();
        }
    }

    public static void addEnvChangedListener(EnvChangedListener listener) {
        // There is no way to remove a listener here, and adding one twice makes it run twice.
        listeners.add(listener);
    }

    /**
     * 当前语言, 即JVM默认语言
     */
    public static Locale getLocale() {
        return Locale.getDefault();
    }
}
