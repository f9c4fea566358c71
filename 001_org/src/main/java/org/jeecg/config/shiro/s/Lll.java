/*
 * ShiroException subtype whose constructors pass the message and optional cause straight to the
 * parent.
 */
package org.jeecg.config.shiro.s;

/**
 * 授权校验异常（即 ShiroException）
 */
public class Lll extends ShiroException {

    public Lll(String message, Throwable cause) {
        super(message, cause);
    }

    public Lll(String message) {
        super(message);
    }
}
