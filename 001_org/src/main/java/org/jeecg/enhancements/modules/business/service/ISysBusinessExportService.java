package org.jeecg.enhancements.modules.business.service;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import org.jeecg.enhancements.modules.business.entity.SysBusinessExport;
import org.jeecg.enhancements.modules.business.vo.SysBusinessExportVo;

/**
 * 出口配置
 *
 */
public interface ISysBusinessExportService extends IService<SysBusinessExport> {

    /**
     * 获取配置
     */
    List<SysBusinessExportVo> getAllExportConfigByConfigName(String configName);

    /**
     * 获取配置
     */
    List<SysBusinessExportVo> getExportConfigByConfigName(String configName);
}
