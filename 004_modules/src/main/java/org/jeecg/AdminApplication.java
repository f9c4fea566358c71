/*
 * Spring Boot entry point. It scans components and Feign clients under org.jeecg and registers
 * MyBatis mappers from any mapper package below it.
 */
package org.jeecg;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;

/**
 * 后台服务启动类
 */
@SpringBootApplication(scanBasePackages = "org.jeecg")
@MapperScan("org.jeecg.**.mapper")
@EnableFeignClients(basePackages = "org.jeecg")
public class AdminApplication {

    public static void main(String[] args) {
        SpringApplication.run(AdminApplication.class, args);
    }
}
