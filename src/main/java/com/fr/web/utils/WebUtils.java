/*
 * Static helpers that read servlet request parameters. A boolean parameter is true only when its
 * value is "true" in any case, and false when it is absent.
 */
package com.fr.web.utils;

import javax.servlet.http.HttpServletRequest;

/**
 * 读取请求参数.
 */
public class WebUtils {

    private WebUtils() {
    }

    /**
     * 请求参数的值, 没有时为null
     */
    public static String getHTTPRequestParameter(HttpServletRequest req, String name) {
        return req.getParameter(name);
    }

    /**
     * 请求参数是否为 true(不分大小写)
     */
    public static boolean getHTTPRequestBoolParameter(HttpServletRequest req, String name) {
        return Boolean.valueOf(getHTTPRequestParameter(req, name)).booleanValue();
    }
}
