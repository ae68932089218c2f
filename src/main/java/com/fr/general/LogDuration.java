/*
 * Records who made the current request as a map keyed by log column names; FRLogManager keeps one
 * per request thread.
 */
package com.fr.general;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次请求的日志会话：请求者的ip、用户名、角色、浏览器。
 */
public class LogDuration {
    private Map params = new HashMap();

    public LogDuration(String ip, String username, String userrole, String browser) {
        params.put("ip", ip);
        params.put("username", username);
        params.put("userrole", userrole);
        params.put("browser", browser);
    }

    /**
     * @return 以日志列名(ip, username, userrole, browser)为键的参数
     */
    public Map durationParameters() {
        // Returns the live map, so changes made through it affect this session; values may be
        // null.
        return params;
    }
}
