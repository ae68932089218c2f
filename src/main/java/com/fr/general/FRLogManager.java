/*
 * Keeps a logging session per thread. A request sets its LogDuration at the start and clears it
 * with null at the end, and code running in between reads it with getSession. The session lives in
 * a ThreadLocal, so threads never see each other's sessions.
 */
package com.fr.general;

/**
 * 当前线程(请求)的日志会话。请求外没有会话。
 */
public class FRLogManager {
    private static final ThreadLocal<LogDuration> SESSION = new ThreadLocal<LogDuration>();

    /**
     * 请求开始时设置会话，结束时设置null
     */
    public static void setSession(LogDuration session) {
        // Removing the entry rather than storing null keeps a pooled thread from carrying one
        // request's session into the next.
        if (session == null) {
            SESSION.remove();
        } else {
            SESSION.set(session);
        }
    }

    /**
     * @return 当前请求的会话，请求外为null
     */
    public static LogDuration getSession() {
        return SESSION.get();
    }

    /**
     * 一条SQL执行完毕，记入日志(info级)
     */
    public static void declareSQLEnd(String info) {
        // Passes the text straight to FRLogger at INFO.
        FRLogger.getLogger().info(info);
    }
}
