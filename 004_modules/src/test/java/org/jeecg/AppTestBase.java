package org.jeecg;

import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import pms.PmsStandIn;

/**
 * 测试基类：所有测试共用一个启动的应用上下文（真实的 MariaDB、Redis、RabbitMQ）
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class AppTestBase {

    /** 授权服务（PMS）替身在上下文之前启动，jeecg.pms.url 指向它 */
    @DynamicPropertySource
    static void standIns(DynamicPropertyRegistry registry) {
        String pmsUrl = PmsStandIn.shared().url();
        registry.add("jeecg.pms.url", () -> pmsUrl);
    }
}
