package com.fr.performance.info;

/**
 * Stand-in for the host's performance info: only the type is used here.
 *
 * 导出的性能信息。
 */
public interface IExportInfo {
}
