/*
 * Lets a data set report the path of the file it reads.
 */
package com.fr.data.impl;

/**
 * 数据来自某个文件的数据集
 */
public interface DirectoryConnectionContainer {
    String getFilePath();
}
