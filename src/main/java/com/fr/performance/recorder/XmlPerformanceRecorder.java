package com.fr.performance.recorder;

/**
 * Adds no methods; any PerformanceRecorder implementation fully satisfies it.
 */
public interface XmlPerformanceRecorder extends PerformanceRecorder{

}
