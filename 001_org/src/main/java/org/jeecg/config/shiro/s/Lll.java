package org.jeecg.config.shiro.s;

public class Lll extends RuntimeException {

    public Lll(String message, Throwable cause) {
        super(message, cause);
    }

    public Lll(String message) {
        super(message);
    }
}
