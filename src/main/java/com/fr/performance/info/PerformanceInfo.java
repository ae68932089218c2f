package com.fr.performance.info;

/**
 * 一次报表运行的性能信息。
 */
public interface PerformanceInfo {
}
