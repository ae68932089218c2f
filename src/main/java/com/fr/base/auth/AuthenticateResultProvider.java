package com.fr.base.auth;

/**
 * 平台认证({@link com.fr.base.platform.PlatformProvider#doAuthenticate})的结果。
 */
public interface AuthenticateResultProvider {
}
