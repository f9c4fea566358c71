/*
 * Holds two static helpers that return their argument unchanged.
 */
package org.jeecg.common.constant;

/**
 * WebSocket 常量
 */
public class WebsocketConst {

    public static String core_m_m(String s) { return s; }
    public static String core_m_F(String s) { return core_m_m(s); }
}
