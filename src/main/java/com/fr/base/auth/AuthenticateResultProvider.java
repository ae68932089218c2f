package com.fr.base.auth;

/**
 * Stand-in for the platform's sign-in result: the sign-in service is not part of this library.
 *
 * 平台认证({@link com.fr.base.platform.PlatformProvider#doAuthenticate})的结果。
 */
public interface AuthenticateResultProvider {
}
