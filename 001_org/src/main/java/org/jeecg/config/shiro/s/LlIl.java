/*
 * Contract with a single no-argument expire action for implementers to define.
 */
package org.jeecg.config.shiro.s;

public interface LlIl {

    void expire();

}
