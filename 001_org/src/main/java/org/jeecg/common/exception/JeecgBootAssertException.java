/*
 * Subclass of JeecgBootException with constructors only; the two-argument one sets the error code,
 * the other keeps the 500 default.
 */
package org.jeecg.common.exception;

public class JeecgBootAssertException extends JeecgBootException {

    private static final long serialVersionUID = 1L;

    public JeecgBootAssertException(String message) {
        super(message);
    }

    public JeecgBootAssertException(String message, int errCode) {
        super(message, errCode);
    }
}
