/*
 * Supplies a manager that always hands out the shared no-op recorder and ignores reset, enabling
 * and session binding requests.
 */
package com.fr.performance.recorder;

import com.fr.stable.web.SessionProvider;

public class EmptyPerformanceReorderManager implements PerformanceRecorderManager {

    private static final EmptyPerformanceReorderManager INSTANCE = new EmptyPerformanceReorderManager();

    public static EmptyPerformanceReorderManager getInstance() {
        return INSTANCE;
    }

    private EmptyPerformanceReorderManager() {
    }

    /**
     * Returns the same shared instance on every thread, so nothing is kept per thread.
     */
    @Override
    public PerformanceRecorder getThreadPerformanceRecorder() {
        return EmptyPerformanceRecorder.getInstance();
    }

    @Override
    public void reset() {

    }

    /**
     * Reports enabled even though the recorder it returns drops everything, so callers that check
     * this still go on to make their record calls.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void setThreadEnabled(boolean enable) {

    }

    /**
     * The session binding overloads are not part of PerformanceRecorderManager and accept any id
     * or session without effect.
     */
    public void bindSessionInfo(String sessionId) {

    }

    public void bindSessionInfo(SessionProvider session) {

    }
}
