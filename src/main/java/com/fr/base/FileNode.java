/*
 * Immutable pair of a path and a directory flag for one environment entry; toString marks
 * directories, so "reports" becomes "reports[Dir]".
 */
package com.fr.base;

/**
 * 报表环境中的一个文件或目录。
 */
public class FileNode {
    /** 路径 */
    private String path;
    /** 是否是目录 */
    private boolean isDir;

    public FileNode(String path, boolean isDir) {
        this.path = path;
        this.isDir = isDir;
    }

    public String getPath() {
        return path;
    }

    public boolean isDirectory() {
        return isDir;
    }

    public String toString() {
        return path + (isDir ? "[Dir]" : "");
    }
}
