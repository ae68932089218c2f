package com.fr.stable.web;

/**
 * Stand-in for the web host's report session: only the type is used here.
 *
 * 一次报表会话, 性能记录可绑定到它上面。
 */
public interface SessionProvider {
}
