/*
 * Exercises the message center against MgSystemStandIn. MessageUtils and MessageCenterUtil push
 * messages asynchronously, so received() polls the recorded (kind, body) pairs for a unique text.
 * The Feign client ICoreSysBaseAPI reads join configs and turns a 404 into
 * FeignException.NotFound. MgFeignErrorDecoder is run directly on hand-built 500 responses to
 * check how it maps error codes to exceptions.
 */
package org.jeecg.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jeecg.AppTestBase;
import org.jeecg.common.constant.enums.MessageCenterEnums;
import org.jeecg.common.constant.enums.MessageMenuEnum;
import org.jeecg.common.exception.DictCacheOverflowException;
import org.jeecg.common.exception.DictCacheTimeoutException;
import org.jeecg.config.fiegn.MgFeignErrorDecoder;
import org.jeecg.enhancements.ICoreSysBaseAPI;
import org.jeecg.enhancements.modules.message.MessagePushDto;
import org.jeecg.enhancements.utils.MessageCenterUtil;
import org.jeecg.enhancements.utils.MessageUtils;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import feign.FeignException;
import feign.Request;
import feign.Response;
import mgsystem.MgSystemStandIn;

/**
 * 消息中心：经 Feign 客户端 ICoreSysBaseAPI 推送到 mg-system，读取关联配置，错误码解码
 */
class MessageCenterTest extends AppTestBase {

    @Autowired
    private MessageUtils messageUtils;
    @Autowired
    private MessageCenterUtil messageCenterUtil;
    @Autowired
    private ICoreSysBaseAPI coreSysBaseAPI;

    /** 等 mg-system 替身收到含该文字的消息（异步推送） */
    private static String received(String kind, String text) throws InterruptedException {
        // Polls up to 100 times at 100 ms, about 10 seconds; a message matches only when its kind
        // is equal and its body text contains the unique text, otherwise an AssertionError fails
        // the test.
        for (int i = 0; i < 100; i++) {
            for (Map.Entry<String, ?> message : MgSystemStandIn.shared().messages()) {
                if (message.getKey().equals(kind) && message.getValue().toString().contains(text)) {
                    return message.getValue().toString();
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError(kind + " with " + text + " not received");
    }

    @Test
    void messagesArePushedToMgSystem() throws Exception {
        login("integ");
        // A random user id makes the pushed body unique, so earlier messages cannot satisfy the
        // wait.
        String userId = "user-" + UUID.randomUUID();
        messageUtils.sendMessage(MessageMenuEnum.equipmentMaintainMsg, "title", "content", userId, new HashMap<>());
        received("pushMsg", userId);

        String receiver = "receiver-" + UUID.randomUUID();
        MessagePushDto message = new MessagePushDto();
        message.setMessageCenterEnums(MessageCenterEnums.emsEquipmentFaultMsg);
        message.setTitle("title");
        message.setSendUsernameList(List.of(receiver));
        messageCenterUtil.sendMessage(message);
        received("pushMsg", receiver);

        String field = "field-" + UUID.randomUUID();
        MessagePushDto global = new MessagePushDto();
        global.setMessageCenterEnums(MessageCenterEnums.emsEquipmentFaultMsg);
        // The random field name is the marker looked for in the global push body.
        global.addMsgField(field, "label", "value");
        messageCenterUtil.sendGlobalMessage(global);
        received("pushGlobalMsg", field);
    }

    @Test
    void joinConfigsComeFromMgSystemAndItsErrorsAreDecoded() {
        Map<String, Object> config = coreSysBaseAPI.getJoinConfigList("hotel_goods");
        // The config map holds a list whose first entry has fieldName categoryIds for hotel_goods.
        assertEquals("categoryIds", ((List<Map<String, Object>>) config.get("")).get(0).get("fieldName"));

        // A name the service does not know answers 404, which the Feign client raises as
        // FeignException.NotFound.
        assertThrows(FeignException.NotFound.class, () -> coreSysBaseAPI.getJoinConfigList("none-" + UUID.randomUUID()));

        MgFeignErrorDecoder decoder = new MgFeignErrorDecoder();
        // The decoder reads the code from the JSON body: 531 raises DictCacheOverflowException and
        // 532 raises DictCacheTimeoutException.
        assertThrows(DictCacheOverflowException.class, () -> decoder.decode("k", error("{\"\":531}")));
        assertThrows(DictCacheTimeoutException.class, () -> decoder.decode("k", error("{\"\":532}")));
    }

    private static Response error(String body) {
        // The Response builder needs a request, so a placeholder GET is attached.
        Request request = Request.create(Request.HttpMethod.GET, "http://127.0.0.1/", Map.of(), null, StandardCharsets.UTF_8, null);
        return Response.builder().status(500).reason("error").request(request).headers(Map.of()).body(body, StandardCharsets.UTF_8).build();
    }
}
