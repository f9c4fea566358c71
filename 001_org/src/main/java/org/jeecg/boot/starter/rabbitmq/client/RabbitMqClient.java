package org.jeecg.boot.starter.rabbitmq.client;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jeecg.common.base.BaseMap;
import org.springframework.amqp.core.AmqpAdmin;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.support.converter.Jackson2JsonMessageConverter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

/**
 * RabbitMQ 发送：消息以 JSON 放入同名的持久队列
 */
@Component
public class RabbitMqClient {

    @Autowired
    private RabbitTemplate rabbitTemplate;

    @Autowired
    private AmqpAdmin amqpAdmin;

    /** 已声明的队列 */
    private final Set<String> declaredQueues = ConcurrentHashMap.newKeySet();

    /**
     * 发送消息，队列在首次发送时声明
     */
    public void sendMessage(String queueName, BaseMap params) {
        if (!declaredQueues.contains(queueName)) {
            amqpAdmin.declareQueue(new Queue(queueName, true));
            declaredQueues.add(queueName);
        }
        rabbitTemplate.convertAndSend(queueName, params);
    }

    /**
     * 消息体转为 JSON
     */
    @Bean
    public static Jackson2JsonMessageConverter jackson2JsonMessageConverter() {
        return new Jackson2JsonMessageConverter();
    }
}
