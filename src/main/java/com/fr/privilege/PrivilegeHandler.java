/*
 * Defines how a request that failed a privilege check is answered; PrivilegeHandlerFactory
 * supplies the implementations.
 */
package com.fr.privilege;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 权限不通过时对请求的处理。
 */
public interface PrivilegeHandler {

    void handler(HttpServletRequest request, HttpServletResponse response) throws Exception;
}
