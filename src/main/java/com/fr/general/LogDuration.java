package com.fr.general;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次请求的日志会话：请求者的ip、用户名、角色、浏览器，以及期间执行过的SQL。
 */
public class LogDuration {
    private Map params = new HashMap();
    private StringBuilder sql = new StringBuilder();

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
        return params;
    }

    /**
     * 记下一条执行完的SQL
     */
    public void declareSQL(String info) {
        sql.append(info);
    }

    /**
     * @return 本次请求执行过的SQL
     */
    public String getSQL() {
        return sql.toString();
    }
}
