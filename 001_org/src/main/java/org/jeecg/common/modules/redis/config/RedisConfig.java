/*
 * Builds the RedisTemplate with string keys and JSON values, and a listener container that hands
 * each message on the global topic to RedisReceiver.onMessage. Both sides use
 * GenericJackson2JsonRedisSerializer, so a BaseMap published through the template arrives as a
 * BaseMap again.
 */
package org.jeecg.common.modules.redis.config;

import org.jeecg.common.constant.GlobalConstants;
import org.jeecg.common.modules.redis.receiver.RedisReceiver;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.listener.ChannelTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;
import org.springframework.data.redis.listener.adapter.MessageListenerAdapter;
import org.springframework.data.redis.serializer.GenericJackson2JsonRedisSerializer;
import org.springframework.data.redis.serializer.RedisSerializer;

/**
 * Redis：字符串键、JSON 值的 RedisTemplate，以及全局主题的订阅
 */
@Configuration
public class RedisConfig {

    @Bean
    public RedisTemplate<String, Object> redisTemplate(RedisConnectionFactory factory) {
        RedisTemplate<String, Object> template = new RedisTemplate<>();
        template.setConnectionFactory(factory);
        template.setKeySerializer(RedisSerializer.string());
        template.setHashKeySerializer(RedisSerializer.string());
        // Must match the adapter's serializer below so the receiver can decode what the template
        // publishes.
        template.setValueSerializer(valueSerializer());
        template.setHashValueSerializer(valueSerializer());
        return template;
    }

    @Bean
    public RedisMessageListenerContainer redisMessageListenerContainer(RedisConnectionFactory factory, RedisReceiver redisReceiver) {
        // The adapter calls RedisReceiver's method named onMessage by reflection, passing it the
        // deserialized message.
        MessageListenerAdapter adapter = new MessageListenerAdapter(redisReceiver, "onMessage");
        adapter.setSerializer(valueSerializer());
        // The adapter is not a Spring bean here, so its setup is run by hand before it is
        // registered.
        adapter.afterPropertiesSet();
        RedisMessageListenerContainer container = new RedisMessageListenerContainer();
        container.setConnectionFactory(factory);
        container.addMessageListener(adapter, new ChannelTopic(GlobalConstants.REDIS_TOPIC_NAME));
        return container;
    }

    private static RedisSerializer<Object> valueSerializer() {
        return new GenericJackson2JsonRedisSerializer();
    }
}
