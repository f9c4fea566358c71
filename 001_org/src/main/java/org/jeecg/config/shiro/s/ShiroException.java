/*
 * Unchecked exception with a message and optional cause, so callers need not declare it.
 */
package org.jeecg.config.shiro.s;

public class ShiroException extends RuntimeException {

    public ShiroException(String message, Throwable cause) {
        super(message, cause);
    }

    public ShiroException(String message) {
        super(message);
    }
}
