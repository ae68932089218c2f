package com.fr.performance;

/**
 * 运行时监控: 累加估算的内存占用并检查。
 */
public interface RuntimeMonitor {

    /**
     * @param memory 新增的估算内存(字节)
     */
    void addMemoryAndCheck(long memory);
}
