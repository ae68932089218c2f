/*
 * Gives access to performance recording: the per-thread recorder comes from
 * EmptyPerformanceReorderManager, and the runtime monitor is one fixed instance that does nothing.
 */
package com.fr.performance;

import com.fr.performance.recorder.EmptyPerformanceReorderManager;
import com.fr.performance.recorder.PerformanceRecorder;

/**
 * 性能记录的入口: 当前线程的记录器和运行时监控。未装性能插件时都是空实现。
 */
public class PerformanceManager {
    private static final RuntimeMonitor EMPTY_MONITOR = new RuntimeMonitor() {
        // Discards the reported memory figure and checks nothing.
        public void addMemoryAndCheck(long memory) {
        }
    };

    private PerformanceManager() {
    }

    public static PerformanceRecorder getRecorder() {
        return EmptyPerformanceReorderManager.getInstance().getThreadPerformanceRecorder();
    }

    public static RuntimeMonitor getRuntimeMonitor() {
        return EMPTY_MONITOR;
    }
}
