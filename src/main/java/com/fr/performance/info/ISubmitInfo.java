package com.fr.performance.info;

/**
 * Stand-in for the host's performance info: only the type is used here.
 *
 * 填报提交的性能信息。
 */
public interface ISubmitInfo {
}
