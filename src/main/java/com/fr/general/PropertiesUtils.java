/*
 * Loads .properties files from the current environment's resources folder and caches one of them,
 * sequence.properties, in a static field. getProperties reads through GeneralContext's
 * EnvProvider. initSequenceProperties must run before getSequenceProperties returns anything but
 * an empty set.
 */
package com.fr.general;

import java.io.InputStream;
import java.util.Properties;

/**
 * 读取环境 resources 目录下的 properties 配置文件；文件不存在时为空配置，从不返回null。
 */
public class PropertiesUtils {
    /**
     * Empty until initSequenceProperties runs; each call replaces the object, so callers holding
     * an earlier reference keep the old values.
     */
    private static Properties sequenceProperties = new Properties();

    /**
     * 重新读取 sequence.properties（如 表名.increaseKey=自增列）
     */
    public static void initSequenceProperties() {
        sequenceProperties = getProperties("sequence");
    }

    public static Properties getSequenceProperties() {
        return sequenceProperties;
    }

    /**
     * @param name 文件名(不含 .properties)
     * @return 读到的配置，文件不存在时为空配置
     */
    public static Properties getProperties(String name) {
        Properties properties = new Properties();
        EnvProvider env = GeneralContext.getEnvProvider();
        // With no environment set there is nothing to read, for example before
        // GeneralContext.setEnvProvider is first called.
        if (env == null) {
            return properties;
        }
        InputStream in = null;
        try {
            in = env.readBean(name + ".properties", "resources");
            if (in != null) {
                properties.load(in);
            }
        } catch (Exception e) {
            // Read failures are logged, not thrown; the caller gets the Properties object in
            // whatever state load left it.
            FRLogger.getLogger().error(e.getMessage(), e);
        } finally {
            if (in != null) {
                try {
                    // Runs in finally, so the file is released on success and on failure; a close
                    // error is ignored.
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return properties;
    }
}
