/*
 * Builds a two-level message map from a message-type enum and the caller's title, content and
 * extra data, then hands it to the injected core API's pushMsg. Every map key comes from core_m_F,
 * which XORs each character of its input with one of two alternating masks. The inner map holds
 * display fields, the enum's path and template id, and the data serialized as JSON. The outer map
 * wraps it with the enum's code, template code and target user id.
 */
package org.jeecg.enhancements.utils;

import cn.hutool.core.date.DateUtil;
import cn.hutool.json.JSONUtil;

import java.util.HashMap;
import java.util.Map;

import org.jeecg.common.constant.enums.MessageMenuEnum;
import org.jeecg.common.log.Base;
import org.jeecg.enhancements.ICoreSysBaseAPI;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MessageUtils {

	@Autowired
	private ICoreSysBaseAPI coreSysBaseAPI;


	/**
	 * @param messageEnums    //消息类型枚举
	 * @param title           //消息标题
	 * @param content         //消息内容
	 * @param userId          //发送的用户的Id
	 * @param data            //额外数据
	 * @param mobile           //短信通知消息内容
	 * @param email           //邮件通知消息内容
	 */
	@Deprecated
	public void sendMessage(MessageMenuEnum messageEnums, String title, String content, String userId, Map<String, Object> data,String mobile,String email) {

		// Changes the caller's map in place, so data must be non-null and writable. One entry's
		// value is copied under a second key, and both puts run before data is serialized below,
		// so they appear in the JSON.
		data.put(Base.core_m_F(""), data.get(core_m_F("")));
		// DateUtil.today() yields the current date as a string, which is stamped into data.
		data.put(Base.core_m_F(""), DateUtil.today());

		Map<String, Object> messageMap = new HashMap<>();
		//消息标题
		messageMap.put(core_m_F(""), title);
		//设置显示内容
		messageMap.put(Base.core_m_F(""), content);
		// This entry's value is also a core_m_F result rather than caller input.
		messageMap.put(core_m_F(""), Base.core_m_F(""));
		messageMap.put(core_m_F(""), messageEnums.getAppPath());
		//设置 URL Schema或deeplink
		messageMap.put(Base.core_m_F(""), messageEnums.getWxmpTempId());
		//设置对应模板详情中的字段
		messageMap.put(core_m_F(""), JSONUtil.toJsonStr(data));
		//设置短信通知内容
		messageMap.put(Base.core_m_F(""), mobile);
		// Only this overload adds the mobile and email texts; the five-argument version leaves
		// them out.
		messageMap.put(core_m_F(""), email);

		// messageEnums must be non-null, since its getters are called here and above.
		Map<String, Object> msgMap = new HashMap<>();
		msgMap.put(Base.core_m_F(""), messageEnums.getCode());
		msgMap.put(core_m_F(""), messageEnums.getTemplateCode());
		msgMap.put(Base.core_m_F(""), messageMap);
		msgMap.put(core_m_F(""), userId);
		//进行消息推送
		coreSysBaseAPI.pushMsg(msgMap);
	}

    /**
     * @param messageEnums    //消息类型枚举
     * @param title           //消息标题
     * @param content         //消息内容
     * @param userId          //发送的用户的Id
     * @param data            //额外数据
     */
	@Deprecated
    public void sendMessage(MessageMenuEnum messageEnums, String title, String content, String userId, Map<String, Object> data) {
        // Same preparation as the seven-argument overload: the caller's data is modified before it
        // is serialized.
        data.put(Base.core_m_F(""), data.get(core_m_F("")));
        data.put(Base.core_m_F(""), DateUtil.today());

        Map<String, Object> messageMap = new HashMap<>();
        //消息标题
        messageMap.put(core_m_F(""), title);
        //设置显示内容
        messageMap.put(Base.core_m_F(""), content);
        messageMap.put(core_m_F(""), Base.core_m_F(""));
        messageMap.put(core_m_F(""), messageEnums.getAppPath());
        //设置 URL Schema或deeplink
        messageMap.put(Base.core_m_F(""), messageEnums.getWxmpTempId());
        //设置对应模板详情中的字段
        messageMap.put(core_m_F(""), JSONUtil.toJsonStr(data));

        Map<String, Object> msgMap = new HashMap<>();
        msgMap.put(Base.core_m_F(""), messageEnums.getCode());
        msgMap.put(core_m_F(""), messageEnums.getTemplateCode());
        msgMap.put(Base.core_m_F(""), messageMap);
        msgMap.put(core_m_F(""), userId);
        //进行消息推送
        coreSysBaseAPI.pushMsg(msgMap);
    }

	// 从末尾开始，两个字符一组，分别用两个不同的值异或解码
	public static String core_m_F(String enStr){
        char[] decodedChars = enStr.toCharArray();
        // Walks backwards in pairs: the last character and every second one before it take the
        // first mask, and those between take the second. For length 3, indexes 2 and 0 take the
        // first mask and index 1 the second.
        for(int i = decodedChars.length - 1;i >= 0;i--){
            decodedChars[i] = (char) (enStr.charAt(i) ^ ((2 ^ 5) << 3 ^ 5));
            // Moves to the pair's other character; the loop's own decrement then steps to the next
            // pair.
            i--;
            // Odd lengths end here, after index 0 has taken the first mask.
            if(i < 0){
                break;
            }
            decodedChars[i] =  (char) (enStr.charAt(i) ^ ((3 ^ 5) << 4));
        }
        return new String(decodedChars);
    }

}
