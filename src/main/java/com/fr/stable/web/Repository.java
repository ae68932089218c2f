package com.fr.stable.web;

/**
 * 生成网页内容时的资源环境.
 */
public interface Repository {
}
