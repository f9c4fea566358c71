/*
 * Carries an API reply as a success flag, message, numeric code, payload and creation time in
 * milliseconds; static factories build success replies with code 200 and failure replies with
 * success false.
 */
package org.jeecg.common.api.vo;

import java.io.Serializable;

import org.jeecg.common.constant.CommonConstant;

/**
 * 接口返回数据格式
 */
public class Result<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 成功标志 */
    private boolean success = true;

    /** 返回处理消息 */
    private String message = "";

    /** 返回代码 */
    private Integer code = 0;

    /** 返回数据对象 */
    private T result;

    /** 时间戳 */
    private long timestamp = System.currentTimeMillis();

    /**
     * A bare instance reports success true, code 0 and an empty message until a setter or factory
     * changes them.
     */
    public Result() {
    }

    public Result(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Turns this instance into a failure with code 500 and returns it, so the call can end a
     * chain.
     */
    public Result<T> error500(String message) {
        this.message = message;
        this.code = CommonConstant.SC_INTERNAL_SERVER_ERROR_500;
        this.success = false;
        return this;
    }

    /**
     * A String argument picks this overload over ok(T), so the text becomes the message and the
     * payload stays null.
     */
    public static <T> Result<T> ok(String msg) {
        return OK(msg, null);
    }

    public static <T> Result<T> ok(T data) {
        return OK(data);
    }

    public static <T> Result<T> OK() {
        Result<T> r = new Result<>();
        r.setSuccess(true);
        r.setCode(CommonConstant.SC_OK_200);
        return r;
    }

    public static <T> Result<T> OK(String msg) {
        return OK(msg, null);
    }

    public static <T> Result<T> OK(T data) {
        Result<T> r = OK();
        r.setResult(data);
        return r;
    }

    /**
     * OK(msg, data) builds on OK(data), which builds on OK(), so every success reply has code 200
     * and success true.
     */
    public static <T> Result<T> OK(String msg, T data) {
        Result<T> r = OK(data);
        r.setMessage(msg);
        return r;
    }

    public static <T> Result<T> error(String msg) {
        return error(CommonConstant.SC_INTERNAL_SERVER_ERROR_500, msg);
    }

    public static <T> Result<T> error(int code, String msg) {
        return error(code, msg, null);
    }

    /**
     * Every error factory ends here; error(msg) yields code 500, success false and a null payload.
     */
    public static <T> Result<T> error(int code, String msg, T data) {
        Result<T> r = new Result<>(code, msg);
        r.setSuccess(false);
        r.setResult(data);
        return r;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
