/*
 * Provides one shared recorder that keeps the inherited no-op callbacks, so whatever is recorded
 * through it is dropped.
 */
package com.fr.performance.recorder;

public class EmptyPerformanceRecorder extends AbstractPerformanceRecorder {

    private static final EmptyPerformanceRecorder recorder = new EmptyPerformanceRecorder();

    public static EmptyPerformanceRecorder getInstance() {
        return recorder;
    }

    /**
     * Private, so the eagerly built instance returned by getInstance stays the only one.
     */
    private EmptyPerformanceRecorder() {
    }
}
