package org.jeecg;

import org.springframework.boot.test.context.SpringBootTest;

/**
 * 测试基类：所有测试共用一个启动的应用上下文（真实的 MariaDB、Redis、RabbitMQ）
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class AppTestBase {
}
