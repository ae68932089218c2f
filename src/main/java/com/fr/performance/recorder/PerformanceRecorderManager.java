package com.fr.performance.recorder;

/**
 * Hands out the current thread's recorder and controls enabling and reset.
 */
public interface PerformanceRecorderManager {

    PerformanceRecorder getThreadPerformanceRecorder();

    void reset();

    boolean isEnabled();

    void setThreadEnabled(boolean enable);
}
