/*
 * Joins the recording callbacks with holding an IReportPerformanceInfo object.
 */
package com.fr.performance.recorder;

import com.fr.performance.info.IReportPerformanceInfo;

public interface PerformanceInfoRecorder extends PerformanceRecorder, PerformanceInfoContainer<IReportPerformanceInfo> {
}
