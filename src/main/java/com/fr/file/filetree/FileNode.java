package com.fr.file.filetree;

/**
 * 文件树中的节点(平台接口用的文件描述)。
 */
public class FileNode extends com.fr.base.FileNode {

    public FileNode(String path, boolean isDir) {
        super(path, isDir);
    }
}
