package com.fr.plugin;

import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.stable.fun.ResourceProcessor;
import com.fr.stable.plugin.ExtraClassManagerProvider;

/**
 * Stand-in for the plug-in host's hook: with no plug-in installed it hands out nothing.
 *
 * 插件提供的扩展类. 没有安装插件时什么都不提供(各取值为null), 调用方使用自己的默认做法
 */
public class ExtraClassManager implements ExtraClassManagerProvider {
    private static final ExtraClassManager INSTANCE = new ExtraClassManager();

    public static ExtraClassManager getInstance() {
        return INSTANCE;
    }

    /**
     * 插件指定的日志数据库连接
     */
    public JDBCDatabaseConnection getLogDBConnection() {
        return null;
    }

    public ResourceProcessor getResourceProcessor() {
        return null;
    }
}
