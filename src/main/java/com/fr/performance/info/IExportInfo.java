package com.fr.performance.info;

/**
 * 导出的性能信息。
 */
public interface IExportInfo {
}
