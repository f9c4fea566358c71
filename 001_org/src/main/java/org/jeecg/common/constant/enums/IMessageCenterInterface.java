/*
 * Describes a message-center message type by its code, template ids and app path; getSmsCode
 * defaults to null.
 */
package org.jeecg.common.constant.enums;

/**
 * 消息中心消息类型：编码、小程序模板、短信编码、App 页面路径与模板编码
 */
public interface IMessageCenterInterface {

    String getCode();

    String getWxmpTempId();

    String getTemplateCode();

    String getAppPath();

    /**
     * 短信编码，未配置短信的消息类型为 null
     */
    default String getSmsCode() {
        return null;
    }
}
