/*
 * Business exception carrying an Integer response code and two texts: the exception message and
 * fullMessage. The direct constructors set both to the same string. The create factories look up
 * the configured message for the code through ResponseMsgUtils, pass the translated form to the
 * constructor, then put the untranslated text back into fullMessage, so getMessage and
 * getFullMessage can differ.
 */
package org.jeecg.common.exception;

import org.jeecg.common.util.ResponseMsgUtils;
import org.jeecg.common.util.TranslateUtils;

/**
 * 自定义业务异常
 */
public class MgServerException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    // 全信息
    private String fullMessage;
    // 响应码
    private Integer respCode;

    public MgServerException(Integer code, String message) {
        super(message);
        this.respCode = code;
        this.fullMessage = message;
    }
    public MgServerException(Integer code, String message,Throwable cause){
        super(message,cause);
        this.respCode = code;
        this.fullMessage = message;
    }

    public String getFullMessage() {
        return fullMessage;
    }

    public void setFullMessage(String fullMessage) {
        this.fullMessage = fullMessage;
    }
    public Integer getRespCode() {
        return respCode;
    }

    public static MgServerException create(Integer code){
        String message = ResponseMsgUtils.getRespConfigByCode(code).getRespMsg();
        MgServerException exception = new MgServerException(code, TranslateUtils.translate(message, ""));
        // The constructor stored the translated text in fullMessage; this replaces it with the
        // configured original.
        exception.setFullMessage(message);
        return exception;
    }

    /**
     * Same steps as create(code), but passes cause on so it is chained into the exception.
     */
    public static MgServerException create(Integer code, Throwable cause){
        String message = ResponseMsgUtils.getRespConfigByCode(code).getRespMsg();
        MgServerException exception = new MgServerException(code, TranslateUtils.translate(message, ""),cause);
        exception.setFullMessage(message);
        return exception;
    }

    // Decodes in place from the end, alternating the XOR keys 40 and 51
    public static String core_m_m(String text) {
        int length = text.length();
        char[] originData = new char[length];

        int key = 5 << 3;
        // Same backward alternation as JeecgCloudException.unscramble, so an odd length ends at
        // index 0 with the first key.
        for (int i = length - 1; i >= 0; i--) {
            originData[i] = (char) (text.charAt(i) ^ key);
            if (--i < 0) break;
            originData[i] = (char) (text.charAt(i) ^ ((3 ^ 5) << 3 ^ 3));
        }

        return new String(originData);
    }

}
