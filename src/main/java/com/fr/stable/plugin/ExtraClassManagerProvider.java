package com.fr.stable.plugin;

import com.fr.stable.fun.ResourceProcessor;

/**
 * 插件提供的扩展
 */
public interface ExtraClassManagerProvider {
    /**
     * 资源路径处理器, 没有时为null
     */
    ResourceProcessor getResourceProcessor();
}
