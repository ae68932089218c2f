/*
 * Checks the four PrivilegeVoteImpls constants with Mockito mocks. SUCCESS permits and does not
 * touch the response; the role, auth and timeout errors deny and answer through sendError with a
 * status code and a message.
 */
package com.fr.privilege.filter.core;

import org.junit.Test;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

public class PrivilegeVoteImplsTest {

    @Test
    public void testSuccessPermitsAndErrorVotesAnswerThroughHandlers() throws Exception {
        HttpServletRequest req = mock(HttpServletRequest.class);
        HttpServletResponse ok = mock(HttpServletResponse.class), role = mock(HttpServletResponse.class),
                auth = mock(HttpServletResponse.class), timeout = mock(HttpServletResponse.class);
        assertTrue(PrivilegeVoteImpls.SUCCESS.isPermitted());
        PrivilegeVoteImpls.SUCCESS.action(req, ok);
        // No call of any kind is made on the response, so a permitted request passes on unchanged.
        verifyNoInteractions(ok);
        assertFalse(PrivilegeVoteImpls.MP_ROLE_ERROR.isPermitted() || PrivilegeVoteImpls.MP_AUTH_ERROR.isPermitted()
                || PrivilegeVoteImpls.MP_AUTH_TIMEOUT.isPermitted());
        PrivilegeVoteImpls.MP_ROLE_ERROR.action(req, role);
        PrivilegeVoteImpls.MP_AUTH_ERROR.action(req, auth);
        PrivilegeVoteImpls.MP_AUTH_TIMEOUT.action(req, timeout);
        // A role error gives 403; both authentication failures give 401 and differ only in the
        // message.
        verify(role).sendError(403, "Role has no privilege");
        verify(auth).sendError(401, "Authentication failed");
        verify(timeout).sendError(401, "Authentication timed out");
    }
}
