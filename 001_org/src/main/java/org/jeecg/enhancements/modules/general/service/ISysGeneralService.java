package org.jeecg.enhancements.modules.general.service;

import java.util.List;
import java.util.Map;

/**
 * 通用数据关联服务
 *
 */
public interface ISysGeneralService {

    /**
     * 按关联配置重建一条源记录的绑定数据
     */
    void setNewBinding(String configName, Object entity);

    /**
     * 查询一组源记录的关联数据
     */
    Map<String, Object> queryDataList(String configName, List<Object> records) throws ClassNotFoundException;
}
