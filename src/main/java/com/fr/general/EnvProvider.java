/*
 * Locates files in a report server's working directory. The root path is fixed at construction,
 * and readBean opens a file under one of its subfolders. GeneralContext holds the current
 * instance, and PropertiesUtils and AuthorityRoleDAOManager read their resources files through it.
 */
package com.fr.general;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 报表服务器的工作目录, 其中的文件按目录(reportlets, resources, locale...)存放
 */
public class EnvProvider {
    private String path;

    public EnvProvider(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * 读取文件 <path>/<folder>/<name>, 不存在时返回null
     */
    public InputStream readBean(String name, String folder) throws Exception {
        // Nested File constructors build the path: root "/srv", folder "resources" and name
        // "a.xml" give /srv/resources/a.xml. A directory with that name also yields null, and the
        // caller must close any stream returned.
        File file = new File(new File(path, folder), name);
        return file.isFile() ? new FileInputStream(file) : null;
    }
}
