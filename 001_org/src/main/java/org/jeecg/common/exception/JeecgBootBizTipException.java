/*
 * Unchecked exception carrying an integer error code beside the message; it extends
 * RuntimeException directly, so handlers that catch JeecgBootException do not catch it.
 */
package org.jeecg.common.exception;

import org.jeecg.common.constant.CommonConstant;

public class JeecgBootBizTipException extends RuntimeException{
    private static final long serialVersionUID = 1L;

    /**
     * Starts at the 500 constant; only the (message, errCode) constructor changes it, and there is
     * no setter.
     */
    private int errCode = CommonConstant.SC_INTERNAL_SERVER_ERROR_500;

    public JeecgBootBizTipException(String message){
        super(message);
    }

    public JeecgBootBizTipException(String message,Throwable e){
        super(message,e);
    }

    public JeecgBootBizTipException(String message,int errCode){
        super(message);
        this.errCode = errCode;
    }

    public JeecgBootBizTipException(Throwable e){
        super(e);
    }

    public int getErrCode() {
        return errCode;
    }
}
