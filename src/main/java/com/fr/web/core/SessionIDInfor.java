/*
 * Keeps the parameter map given at construction and a separate HashMap of session attributes, set
 * and read by key. A missing key reads as null.
 */
package com.fr.web.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次报表会话: 执行用的参数和会话中保存的属性.
 */
public class SessionIDInfor {
    private Map parameterMap;
    private Map attributes = new HashMap();

    /**
     * @param parameterMap 执行报表用的参数(参数名 -> 值)
     */
    public SessionIDInfor(Map parameterMap) {
        this.parameterMap = parameterMap;
    }

    /**
     * 执行报表用的参数
     */
    public Map getParameterMap4Execute() {
        return parameterMap;
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }
}
