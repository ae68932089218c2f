/*
 * Supplies three shared privilege-error handlers, each an ErrorHandler that answers with a fixed
 * HTTP status and message. The handlers hold no per-request state, so the same instances serve
 * every request and thread.
 */
package com.fr.privilege;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 权限错误的处理器: 以对应的 HTTP 错误答复请求。
 */
public class PrivilegeHandlerFactory {
    /**
     * 403 Forbidden: the user is known, but the role lacks the right.
     */
    private static final PrivilegeHandler ROLE_ERROR = new ErrorHandler(HttpServletResponse.SC_FORBIDDEN, "Role has no privilege");
    /**
     * 401 Unauthorized for both failed and expired logins; the two handlers differ only in their
     * message.
     */
    private static final PrivilegeHandler AUTH_ERROR = new ErrorHandler(HttpServletResponse.SC_UNAUTHORIZED, "Authentication failed");
    private static final PrivilegeHandler AUTH_TIMEOUT = new ErrorHandler(HttpServletResponse.SC_UNAUTHORIZED, "Authentication timed out");

    private PrivilegeHandlerFactory() {
    }

    /**
     * @return 角色无权限时的处理器(403)
     */
    public static PrivilegeHandler getRoleErrorHandler() {
        return ROLE_ERROR;
    }

    /**
     * @return 认证失败时的处理器(401)
     */
    public static PrivilegeHandler getAuthErrorHandler() {
        return AUTH_ERROR;
    }

    /**
     * @return 认证超时时的处理器(401)
     */
    public static PrivilegeHandler getAuthTimeoutHandler() {
        return AUTH_TIMEOUT;
    }

    /**
     * Keeps the status and message given at construction and sends them on every response.
     */
    private static class ErrorHandler implements PrivilegeHandler {
        private int status;
        private String message;

        ErrorHandler(int status, String message) {
            this.status = status;
            this.message = message;
        }

        public void handler(HttpServletRequest request, HttpServletResponse response) throws Exception {
            // sendError commits the response, so nothing more can be written after it; on a
            // response that is already committed it throws IllegalStateException.
            response.sendError(status, message);
        }
    }
}
