package com.fr.privilege.authentication;

/**
 * 交给平台认证({@link com.fr.base.platform.PlatformProvider#doAuthenticate})的普通认证信息。
 */
public class CommonAuthentication {
}
