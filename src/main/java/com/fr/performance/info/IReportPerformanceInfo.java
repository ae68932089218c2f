package com.fr.performance.info;

/**
 * 报表的性能信息。
 */
public interface IReportPerformanceInfo extends PerformanceInfo {
}
