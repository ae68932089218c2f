package com.fr.privilege.base;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 权限过滤器的投票结果。
 */
public interface PrivilegeVote {

    /**
     * @return 是否放行
     */
    boolean isPermitted();

    /**
     * 不放行时对请求的处理(答复错误等)。
     */
    void action(HttpServletRequest request, HttpServletResponse response) throws Exception;
}
