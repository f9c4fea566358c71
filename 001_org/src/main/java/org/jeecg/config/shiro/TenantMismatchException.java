/*
 * Authentication failure for a request whose tenant is not allowed for the user. It carries the
 * login tenant id for the client response.
 */
package org.jeecg.config.shiro;

import org.apache.shiro.authc.AuthenticationException;

public class TenantMismatchException extends AuthenticationException {
    /**
     * Set once in the constructor; in ShiroRealm it holds the user's login tenant id.
     */
    private final String targetTenantId;

    public String getTargetTenantId() {
        return targetTenantId;
    }

    public TenantMismatchException(String message, String targetTenantId) {
        super(message);
        this.targetTenantId = targetTenantId;
    }
}
