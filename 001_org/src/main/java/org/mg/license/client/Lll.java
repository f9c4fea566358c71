/*
 * Exception subclass that adds no state; both constructors pass their arguments straight to the
 * parent.
 */
package org.mg.license.client;

/**
 * 授权校验异常（同 org.jeecg.config.shiro.s.Lll）
 */
public class Lll extends org.jeecg.config.shiro.s.Lll {

    public Lll(String message, Throwable cause) {
        super(message, cause);
    }

    public Lll(String message) {
        super(message);
    }
}
