/*
 * Checks the framework services against the Redis, RabbitMQ and database the context connects to.
 * The Redis test registers a listener bean under a random name and sends to that name, so only
 * this test's listener can complete the future. The Rabbit test sends to a fresh queue, reads it
 * back with RabbitTemplate and deletes it. The table test writes users, grants and dictionary rows
 * with a random suffix and reads them back only through CommonAPI. The last test uses no beans and
 * checks JwtUtil and PasswordUtil directly.
 */
package org.jeecg.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.jeecg.AppTestBase;
import org.jeecg.boot.starter.rabbitmq.client.RabbitMqClient;
import org.jeecg.common.api.CommonAPI;
import org.jeecg.common.base.BaseMap;
import org.jeecg.common.modules.redis.client.JeecgRedisClient;
import org.jeecg.common.modules.redis.listener.JeecgRedisListener;
import org.jeecg.common.system.util.JwtUtil;
import org.jeecg.common.system.vo.DictModel;
import org.jeecg.common.system.vo.LoginUser;
import org.jeecg.common.util.PasswordUtil;
import org.junit.jupiter.api.Test;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

/**
 * 框架核心：Redis 发布订阅、RabbitMQ 发送、用户与字典接口、JWT 与口令
 */
class CommonJobsTest extends AppTestBase {

    @Autowired
    private JeecgRedisClient jeecgRedisClient;
    @Autowired
    private RabbitMqClient rabbitMqClient;
    @Autowired
    private RabbitTemplate rabbitTemplate;
    @Autowired
    private CommonAPI commonAPI;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private ConfigurableApplicationContext context;

    @Test
    void redisMessageReachesTheNamedListener() throws Exception {
        // Completed by the listener; get with a 10-second limit throws if the message never
        // arrives, which fails the test.
        CompletableFuture<BaseMap> received = new CompletableFuture<>();
        String handler = "testListener" + UUID.randomUUID().toString().replace("-", "");
        // Adds the lambda as a bean after start-up, under the same random name that sendMessage is
        // given below.
        context.getBeanFactory().registerSingleton(handler, (JeecgRedisListener) received::complete);
        BaseMap message = new BaseMap();
        message.put("text", "hello");
        jeecgRedisClient.sendMessage(handler, message);
        assertEquals("hello", received.get(10, TimeUnit.SECONDS).get("text"));
    }

    @Test
    void rabbitMessageLandsOnItsQueue() {
        String queue = "test.queue." + UUID.randomUUID();
        BaseMap message = new BaseMap();
        message.put("data", "record");
        rabbitMqClient.sendMessage(queue, message);
        // Waits up to 5000 ms; null means nothing arrived and fails assertNotNull. The body is
        // then read as UTF-8 JSON.
        Message got = rabbitTemplate.receive(queue, 5000);
        assertNotNull(got);
        assertEquals("record", JSONUtil.parseObj(new String(got.getBody(), StandardCharsets.UTF_8)).getStr("data"));
        // Deletes the per-test queue so runs do not leave queues behind.
        rabbitTemplate.execute(channel -> channel.queueDelete(queue));
    }

    @Test
    void usersRolesPermissionsAndDictionariesComeFromTheTables() {
        // An 8-hex-digit suffix keeps the user, role, permission and dictionary rows of this run
        // apart from those of others.
        String s = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        jdbcTemplate.update("INSERT INTO sys_user (id, username, realname, password, status) VALUES (?, ?, ?, ?, 1)", "u" + s, "user" + s, "User " + s, "pw");
        grant("u" + s, "admin" + s, "order:edit" + s);
        jdbcTemplate.update("INSERT INTO sys_dict (id, dict_code) VALUES (?, ?)", "d" + s, "sex" + s);
        // Two items with values 1 and 2; the lookup below also asks for 9, which has no item and
        // is absent from the result.
        jdbcTemplate.update("INSERT INTO sys_dict_item (id, dict_id, item_value, item_text) VALUES (?, ?, '1', 'male'), (?, ?, '2', 'female')", "i1" + s, "d" + s, "i2" + s, "d" + s);

        LoginUser user = commonAPI.getUserByName("user" + s);
        assertEquals("u" + s, user.getId());
        assertEquals(1, user.getStatus());
        // An unknown username yields null.
        assertNull(commonAPI.getUserByName("nobody" + s));
        assertEquals(Set.of("admin" + s), commonAPI.queryUserRolesById("u" + s));
        assertEquals(Set.of("order:edit" + s), commonAPI.queryUserAuths("u" + s));

        Map<String, List<DictModel>> dict = commonAPI.translateManyDict("sex" + s, "1,2,9");
        assertEquals(Set.of("male", "female"), dict.get("sex" + s).stream().map(DictModel::getText).collect(Collectors.toSet()));
        // A dictionary code with no sys_dict row gives an empty map rather than an entry with an
        // empty list.
        assertTrue(commonAPI.translateManyDict("unknown" + s, "1").isEmpty());

        // Table dictionary over sys_user with text column realname and key column username; of the
        // two keys only the inserted user exists, so exactly one row with its realname comes back.
        JSONObject table = new JSONObject().set("table", "sys_user").set("text", "realname").set("code", "username").set("keys", "user" + s + ",nobody" + s);
        List<DictModel> rows = commonAPI.translateDictFromTableByKeys(table);
        assertEquals(1, rows.size());
        assertEquals("User " + s, rows.get(0).getText());
    }

    @Test
    void signedTokenVerifiesOnlyForItsUserAndSecret() {
        String token = JwtUtil.sign("alice", "secret");
        assertEquals("alice", JwtUtil.getUsername(token));
        // verify succeeds only when both the username in the token and the signing secret match.
        assertTrue(JwtUtil.verify(token, "alice", "secret"));
        assertFalse(JwtUtil.verify(token, "alice", "other"));
        assertFalse(JwtUtil.verify(token, "bob", "secret"));
        String salt = "abcd1234";
        // The same user, password and salt give the same result, and a different password changes
        // it.
        assertEquals(PasswordUtil.encrypt("alice", "pw", salt), PasswordUtil.encrypt("alice", "pw", salt));
        assertFalse(PasswordUtil.encrypt("alice", "pw", salt).equals(PasswordUtil.encrypt("alice", "pw2", salt)));
    }
}
