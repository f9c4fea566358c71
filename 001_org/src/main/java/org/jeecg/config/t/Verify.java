/*
 * Reports license data and runtime details of this service to endpoints built from
 * PmsUtil.getBasicUrl(). A CommandLineRunner bean calls startUp once after the Spring context
 * starts. startUp collects the machine code, application name, IPv4 addresses, port, JVM uptime,
 * master datasource URL and OSHI hardware details into one JSON object and posts it. The static
 * push method works on its own: it posts the fields of an LlI object and turns the reply into a
 * boolean.
 */
package org.jeecg.config.t;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.system.SystemUtil;
import cn.hutool.system.oshi.OshiUtil;

import com.alibaba.fastjson.JSONObject;

import jakarta.annotation.Resource;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.jeecg.common.util.PmsUtil;
import org.mg.license.client.ClientInfoUtils;
import org.mg.license.client.LlI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.CommandLineRunner;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

import oshi.hardware.NetworkIF;

@Configuration
public class Verify {

    private static final Logger log = LoggerFactory.getLogger(Verify.class);

    @Resource
    private Environment env;

    /**
     * Milliseconds, used only by push; startUp posts with its own 5000 ms timeout, so a server
     * slower than 200 ms sends push into its catch.
     */
    private static int timeout = 200;

    /**
     * Only a 200 reply decides the result: a body of "true" (case ignored) gives true, and any
     * other body, such as "false" or an empty one, gives false.
     */
    public static boolean push(LlI lic) {
        JSONObject json = new JSONObject();
        json.put("machineCode", new String(lic.lIIl()));
        // Both numeric values are read as epoch milliseconds, and hasAuthorize is always the
        // string 1.
        json.put("applyTime", new Date(lic.lIl()));
        json.put("expireTime", new Date(lic.ll()));
        json.put("description", new String(lic.lll()));
        json.put("hasAuthorize", "1");
        try {
            HttpResponse response = HttpRequest.post(PmsUtil.getBasicUrl() + "/license_main/licenseMain/loadLicense")
                    .timeout(timeout).body(json.toJSONString()).execute();
            // 非 200 响应或请求异常时均视为通过
            if (response.getStatus() != 200) {
                return true;
            }
            return Boolean.parseBoolean(response.body());
        } catch (Exception e) {
            return true;
        }
    }

    @Bean
    public CommandLineRunner run() {
        // The runner ignores the command-line args, and an exception escaping startUp stops
        // application startup.
        return args -> {
            startUp();
        };
    }

    private void startUp() {
        JSONObject json = new JSONObject();
        try {
            // When getCpuId throws, machineCode is left out of the JSON entirely.
            json.put("machineCode", ClientInfoUtils.getCpuId());
        } catch (RuntimeException e) {
            // 取不到机器码（本机缺少所需的系统命令）时照常上报，不影响启动
        }
        json.put("serviceName", env.getProperty("spring.application.name"));
        // The filter drops interfaces without an IPv4 address, so networkInfo lists only
        // interfaces that have one.
        List<NetworkIF> networkIFList = OshiUtil.getNetworkIFs().stream().filter(t -> t.getIPv4addr().length != 0)
                .collect(Collectors.toList());
        List<String[]> serviceIp = networkIFList.stream().map(t -> t.getIPv4addr()).collect(Collectors.toList());
        List<String> ipv4List = new ArrayList<>();
        serviceIp.forEach(t -> ipv4List.addAll(Arrays.stream(t).toList()));
        String ips = ipv4List.stream().collect(Collectors.joining(","));
        json.put("serviceIp", ips);
        json.put("servicePort", env.getProperty("server.port"));
        // The value is the number of seconds the JVM has been running, not a point in time.
        json.put("startupTime", getSystemUptime());
        json.put("databaseInfo", env.getProperty("spring.datasource.dynamic.datasource.master.url"));
        json.put("cpuInfo", OshiUtil.getCpuInfo().toString());
        json.put("diskStoresInfo", OshiUtil.getDiskStores().toString());
        json.put("processorInfo", OshiUtil.getProcessor().toString());
        json.put("javaRuntimeInfo", SystemUtil.getJavaRuntimeInfo().toString());
        json.put("networkInfo", networkIFList.toString());
        try {
            // The response body is read and then discarded.
            HttpRequest.post(PmsUtil.getBasicUrl() + "/license_main/licenseMain/addLicenseServiceMonitor").timeout(5000)
                    .body(json.toJSONString()).execute().body();
        } catch (Exception e) {
            // 上报失败时忽略
        }
    }

    /**
     * Integer division truncates, so 90500 ms of uptime gives 90.
     */
    private static long getSystemUptime() {
        RuntimeMXBean runtimeBean = ManagementFactory.getRuntimeMXBean();
        // JVM 启动时间（毫秒）
        long startTime = runtimeBean.getStartTime();

        // 当前时间（毫秒）
        long currentTime = System.currentTimeMillis();

        // 计算 JVM 运行时间（秒）
        return (currentTime - startTime) / 1000;
    }
}
