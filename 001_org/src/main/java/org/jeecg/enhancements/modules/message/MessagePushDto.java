/*
 * Carries one push message: its category, title, click behaviour, target users and key-value data
 * for the app, WeChat-template and SMS channels. The maps and the field list start empty and have
 * private setters, so callers fill them only through the chained add methods, each of which
 * returns this. addMsgField stores a value in dataMap and records its label with a rising order
 * number, which keeps the display order. The static unscramble helper delegates to core_m_m, which
 * XORs the characters in alternating pairs from the end.
 */
package org.jeecg.enhancements.modules.message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;

import org.jeecg.common.constant.enums.IMessageCenterInterface;

/**
 * 消息推送对象
 */
@Data
public class MessagePushDto {
    /**
     * 消息类别
     */
    IMessageCenterInterface messageCenterEnums;
    /**
     * APP消息标题
     */
    String title;
    /**
     * 点击类别
     */
    String clickType;
    /**
     * app意图字符串
     */
    String intent;
    /**
     * 微信模板消息字段
     */
    @Setter(AccessLevel.PRIVATE)
    Map<String, String> wxDataMap = new HashMap<>();
    /**
     * 短信消息字段map
     */
    @Setter(AccessLevel.PRIVATE)
    Map<String, String> smsDataMap = new HashMap<>();
    /**
     * 关联的数据id
     */
    String businessDataId;
    /**
     * 发送目标用户
     */
    List<String> sendUsernameList;
    /**
     * 消息数据
     */
    @Setter(AccessLevel.PRIVATE)
    Map<String, String> dataMap = new HashMap<>();
    /**
     * Runs parallel to dataMap with one entry per addMsgField call, so a repeated key leaves the
     * last value in dataMap but adds a second entry here.
     */
    @Setter(AccessLevel.PRIVATE)
    List<MessageFieldDto> fieldList=new ArrayList<>();
    /**
     * 记录消息内容的顺序
     */
    @Getter(AccessLevel.PRIVATE)
    @Setter(AccessLevel.PRIVATE)
    Integer maxOrder=0;


    /**
     * Order numbers start at 0 and rise by one per call, so three calls give orders 0, 1 and 2;
     * addMsgData does not advance this counter.
     */
    public MessagePushDto addMsgField(String key,String label,String value){
        this.getDataMap().put(key,value);
        this.fieldList.add(new MessageFieldDto(key,label,this.maxOrder++));
        return this;
    }

    public MessagePushDto addWxMsgField(String key,String value){
        this.getWxDataMap().put(key,value);
        return this;
    }

    /**
     * Adds a value with no label or order entry, so it does not appear in fieldList.
     */
    public MessagePushDto addMsgData(String key,String value){
        this.getDataMap().put(key,value);
        return this;
    }

    public static String unscramble(String s) { return core_m_m(s); }
    /**
     * XOR-decodes the text from its end, alternating between two keys.
     */
    public static String core_m_m(String encrypted) {
        // A null input throws NullPointerException here, and an empty input returns an empty
        // string.
        char[] chars = encrypted.toCharArray();
        char[] decrypted = new char[chars.length];
        // Walks backward: the last character is XORed with 15, the one before it with 35, and so
        // on; for length 3, positions 2 and 0 use 15 and position 1 uses 35.
        int index = chars.length - 1;
        while (index >= 0) {
            decrypted[index] = (char) (chars[index] ^ 15);
            index--;
            if (index >= 0) {
                decrypted[index] = (char) (chars[index] ^ 35);
                index--;
            }
        }
        return new String(decrypted);
    }
}
