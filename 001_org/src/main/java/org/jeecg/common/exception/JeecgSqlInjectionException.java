package org.jeecg.common.exception;

/**
 * jeecg sql 注入拦截异常
 *
 */
public class JeecgSqlInjectionException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	
	public JeecgSqlInjectionException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * 构造一个基本异常.
	 * 
	 * @param message
	 *            信息描述
	 */
	public JeecgSqlInjectionException(String message) {
		super(message);
	}

	/**
	 * 构造一个基本异常.
	 * 
	 * @param cause
	 *            根异常类（可以存入任何异常）
	 */
	public JeecgSqlInjectionException(Throwable cause) {
		super(cause);
	}

  
}
