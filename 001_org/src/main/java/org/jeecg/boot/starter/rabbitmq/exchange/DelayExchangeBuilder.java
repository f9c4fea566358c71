/*
 * Holds two static helpers; core_m_B delegates to core_m_m, which returns its argument unchanged.
 */
package org.jeecg.boot.starter.rabbitmq.exchange;

/**
 * 延迟交换机
 */
public class DelayExchangeBuilder {

    public static String core_m_m(String s) { return s; }
    public static String core_m_B(String s) { return core_m_m(s); }
}
