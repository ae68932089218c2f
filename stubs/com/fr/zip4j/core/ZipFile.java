// Stub: com.fr.zip4j is the product's bundled copy of the zip4j library; this class hands on to net.lingala.zip4j:zip4j.
package com.fr.zip4j.core;

import java.io.File;
import java.io.IOException;

/**
 * zip 文件。
 */
public class ZipFile {
    private net.lingala.zip4j.ZipFile zip;

    public ZipFile(File file) {
        zip = new net.lingala.zip4j.ZipFile(file);
    }

    /**
     * 把全部条目解压到目录下。
     *
     * @param destPath 目标目录
     * @throws IOException 读写出错时
     */
    public void extractAll(String destPath) throws IOException {
        zip.extractAll(destPath);
    }
}
