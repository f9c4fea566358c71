package org.jeecg.common.constant.enums;

/**
 * @Description: 消息中心类型枚举
 */
public enum MessageCenterTypeEnum {
    // 微信
    WX,

    // 企业微信
    QY_WX,

    // 邮箱
    EMAIL,

    // 钉钉
    DINGDING,

    // 短信
    SMS;
}
