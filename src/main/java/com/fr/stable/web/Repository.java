package com.fr.stable.web;

/**
 * Stand-in for the web host's page resources: only the type is used here.
 *
 * 生成网页内容时的资源环境.
 */
public interface Repository {
}
