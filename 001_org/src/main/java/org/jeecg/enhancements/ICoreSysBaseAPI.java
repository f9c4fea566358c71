package org.jeecg.enhancements;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 对内可以调用mg-system服务中的接口
 * <p>
 * 注意，其中定义的Feign接口需要和mg-system服务中的各对应接口保持一致
 */
@Component
@FeignClient(value = "mg-system")
public interface ICoreSysBaseAPI {

    /**
     * 推送全局消息
     *
     * @param requestData 请求数据
     */
    @GetMapping(value = "/sys/api/pushGlobalMsg")
    JSONObject pushGlobalMsg(@RequestBody Map<String, Object> requestData);

    /**
     * 查询参数配置列表
     *
     * @param configName  配置名称
     */
    @GetMapping(value = "/sys/api/getJoinConfigList")
    Map<String, Object> getJoinConfigList(@RequestParam("configName") String configName);


    /**
     * 发送消息
     *
     * @param requestData 请求数据
     */
    @GetMapping(value = "/sys/api/pushMsg")
    JSONObject pushMsg(@RequestBody Map<String, Object> requestData);
}
