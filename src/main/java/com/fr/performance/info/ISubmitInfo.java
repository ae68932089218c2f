package com.fr.performance.info;

/**
 * 填报提交的性能信息。
 */
public interface ISubmitInfo {
}
