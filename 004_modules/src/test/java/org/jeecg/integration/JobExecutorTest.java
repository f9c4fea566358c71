/*
 * Checks the xxl-job executor both ways: in the running application it registers with
 * XxlJobAdminStandIn under the configured app name and answers the admin's beat, and a separately
 * built context with the feature switched off creates no executor bean.
 */
package org.jeecg.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.jeecg.AppTestBase;
import org.jeecg.config.xxljob.MgXxlJobConfiguration;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

import xxljob.XxlJobAdminStandIn;

/**
 * xxl-job 执行器：启用时向调度中心注册并接受其心跳；关闭时不启动
 */
class JobExecutorTest extends AppTestBase {

    @Value("${jeecg.xxljob.appname}")
    private String appName;

    @Test
    void executorRegistersWithTheAdminAndAnswersItsBeat() throws Exception {
        // Registration happens in the background, so this polls up to 100 times at 100 ms, about
        // 10 seconds, before the count is asserted.
        XxlJobAdminStandIn admin = XxlJobAdminStandIn.shared(XXL_JOB_TOKEN);
        Set<String> executors = admin.executors(appName);
        for (int i = 0; i < 100 && executors.isEmpty(); i++) {
            Thread.sleep(100);
            executors = admin.executors(appName);
        }
        assertEquals(1, executors.size());
        assertTrue(executors.iterator().next().startsWith("http://127.0.0.1:"));
        // The admin beats every executor registered under the name; one executor answering 200
        // gives the list [200].
        assertEquals(List.of(200), admin.beat(appName));
    }

    @Test
    void noExecutorStartsWhenDisabled() {
        // ApplicationContextRunner builds a fresh context that holds only MgXxlJobConfiguration,
        // separate from the shared application context.
        new ApplicationContextRunner().withUserConfiguration(MgXxlJobConfiguration.class)
                .withPropertyValues("jeecg.xxljob.enabled=false")
                .run(context -> assertFalse(context.containsBean("xxlJobExecutor")));
    }
}
