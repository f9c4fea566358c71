/*
 * Shiro authentication token that returns the same raw token string as both principal and
 * credentials, so the realm receives the whole token either way.
 */
package org.jeecg.config.shiro;

import org.apache.shiro.authc.AuthenticationToken;

/**
 * JWT 令牌：身份与凭证都是请求头 X-Access-Token 中的令牌串，由 ShiroRealm 校验
 */
public class JwtToken implements AuthenticationToken {

    private static final long serialVersionUID = 1L;

    private final String token;

    public JwtToken(String token) {
        this.token = token;
    }

    @Override
    public Object getPrincipal() {
        return token;
    }

    @Override
    public Object getCredentials() {
        return token;
    }
}
