/*
 * Publishes a BaseMap to a RabbitMQ queue named by the caller, declaring that queue as durable
 * just before each send, and registers a static Jackson JSON message converter bean for message
 * bodies.
 */
package org.jeecg.boot.starter.rabbitmq.client;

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

    /**
     * 声明队列并发送消息
     */
    public void sendMessage(String queueName, BaseMap params) {
        // Redeclaring is harmless when the queue already exists with the same settings, and the
        // send below goes through the default exchange, which routes by queue name.
        amqpAdmin.declareQueue(new Queue(queueName, true));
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
