package org.jeecg.config.shiro.s;

public interface Expirable {

    void expire();

}
