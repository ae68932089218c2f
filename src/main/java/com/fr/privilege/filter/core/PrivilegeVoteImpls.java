/*
 * Provides four shared PrivilegeVote constants that a privilege filter can return. SUCCESS permits
 * the request and its action does nothing. MP_ROLE_ERROR, MP_AUTH_ERROR and MP_AUTH_TIMEOUT refuse
 * it and pass the request and response to the matching handler from PrivilegeHandlerFactory. Each
 * constant's toString gives a fixed label for logs.
 */
package com.fr.privilege.filter.core;

import com.fr.privilege.PrivilegeHandlerFactory;
import com.fr.privilege.base.PrivilegeVote;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 权限过滤器的投票(VOTE)
 */
public class PrivilegeVoteImpls {

    /**
     * Only vote here whose isPermitted is true; its empty action leaves the response untouched so
     * the request can carry on.
     */
    public static final PrivilegeVote SUCCESS = new PrivilegeVote() {
        public boolean isPermitted() {
            return true;
        }

        public void action(HttpServletRequest request, HttpServletResponse response) throws Exception {
        }

        @Override
        public String toString() {
            return "VOTE:SUCCESS";
        }
    };

    /**
     * Refusing vote for a role failure; the response is produced by the factory's role-error
     * handler.
     */
    public static final PrivilegeVote MP_ROLE_ERROR = new PrivilegeVote() {
        public boolean isPermitted() {
            return false;
        }

        public void action(HttpServletRequest request, HttpServletResponse response) throws Exception {
            PrivilegeHandlerFactory.getRoleErrorHandler().handler(request, response);
        }

        @Override
        public String toString() {
            return "VOTE:MP_ROLE_ERROR";
        }
    };

    /**
     * Refusing vote for an authentication failure, handled by the auth-error handler.
     */
    public static final PrivilegeVote MP_AUTH_ERROR = new PrivilegeVote() {
        public boolean isPermitted() {
            return false;
        }

        public void action(HttpServletRequest request, HttpServletResponse response) throws Exception {
            PrivilegeHandlerFactory.getAuthErrorHandler().handler(request, response);
        }

        @Override
        public String toString() {
            return "VOTE:MP_AUTH_ERROR";
        }
    };

    /**
     * Refusing vote for an expired authentication, handled by the auth-timeout handler.
     */
    public static final PrivilegeVote MP_AUTH_TIMEOUT = new PrivilegeVote() {
        public boolean isPermitted() {
            return false;
        }

        public void action(HttpServletRequest request, HttpServletResponse response) throws Exception {
            PrivilegeHandlerFactory.getAuthTimeoutHandler().handler(request, response);
        }

        @Override
        public String toString() {
            return "VOTE:MP_AUTH_TIMEOUT";
        }
    };

}
