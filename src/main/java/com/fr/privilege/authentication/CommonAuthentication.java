package com.fr.privilege.authentication;

/**
 * Stand-in for the platform's sign-in data: the sign-in service is not part of this library.
 *
 * 交给平台认证({@link com.fr.base.platform.PlatformProvider#doAuthenticate})的普通认证信息。
 */
public class CommonAuthentication {
}
