package com.fr.stable.web;

/**
 * 一次报表会话, 性能记录可绑定到它上面。
 */
public interface SessionProvider {
}
