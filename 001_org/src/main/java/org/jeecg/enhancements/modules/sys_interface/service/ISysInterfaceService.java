package org.jeecg.enhancements.modules.sys_interface.service;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.Map;

import org.jeecg.enhancements.models.base.HttpResultData;
import org.jeecg.enhancements.modules.sys_interface.entity.SysInterface;

public interface ISysInterfaceService extends IService<SysInterface> {


    /**
     *
     * @param interfaceNo （接口编码,注意动态代码没有interfaceNo）
     * @param mataData 内部为前台传递过来的数据
     * @param operation （做了什么操作？传add|update|delete）
     * @param tenantId （租户编号）
     * @param requestHeaderMap
     * @return
     */
    HttpResultData sendDataToUrl(String interfaceNo, Object mataData, String operation, String tenantId, Map requestHeaderMap);

}
