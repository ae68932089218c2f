/*
 * Lets an implementer get and set one performance info object of type T.
 */
package com.fr.performance.recorder;

import com.fr.performance.info.PerformanceInfo;

public interface PerformanceInfoContainer<T extends PerformanceInfo> {

    T getReportPerformanceInfo();

    void setReportPerformanceInfo(T info);
}
