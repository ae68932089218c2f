/*
 * Hook that maps a resource path to the path to read instead.
 */
package com.fr.stable.fun;

/**
 * 插件接口: 读取资源前改变资源路径
 */
public interface ResourceProcessor {
    String switchTo(String path);
}
