/*
 * Unchecked exception for the 401 case; its three constructors only pass a message, a cause or
 * both on to RuntimeException.
 */
package org.jeecg.common.exception;

/**
 * JeecgBoot自定义401异常
 */
public class JeecgBoot401Exception extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public JeecgBoot401Exception(Throwable e) {
        super(e);
    }

	public JeecgBoot401Exception(String message, Throwable e) {
        super(message,e);
    }

    /**
     * 构造一个基本异常.
     * 
     * @param message 信息描述
     */
    public JeecgBoot401Exception(String message) {
        super(message);
    }

}
