package com.fr.performance.info;

/**
 * Stand-in for the host's performance info: only the type is used here.
 *
 * 一次报表运行的性能信息。
 */
public interface PerformanceInfo {
}
