/*
 * Base unchecked exception holding an integer error code that defaults to 500 and is changed only
 * by the (message, errCode) constructor. JeecgBootAssertException builds on it, and three static
 * string helpers sit beside the constructors.
 */
package org.jeecg.common.exception;

import org.jeecg.common.constant.CommonConstant;

/**
 * JeecgBoot自定义异常
 */
public class JeecgBootException extends RuntimeException {

    /** 错误码 */
    private int errCode = CommonConstant.SC_INTERNAL_SERVER_ERROR_500;

    private static final long serialVersionUID = 1L;

    public JeecgBootException(String message,int errCode){
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }

    public JeecgBootException(String message,Throwable e){
        super(message,e);
    }

    /**
     * 构造一个基本异常.
     * 
     * @param message
     *            信息描述
     */
    public JeecgBootException(String message){
        super(message);
    }

    public JeecgBootException(Throwable e){
        super(e);
    }

    /**
     * Returns its argument unchanged, and decode and decodeString just call it, so all three
     * return exactly what they are given.
     */
    public static String core_m_F(String s) { return s; }
    public static String decode(String s) { return core_m_F(s); }
    public static String decodeString(String s) { return core_m_F(s); }
}
