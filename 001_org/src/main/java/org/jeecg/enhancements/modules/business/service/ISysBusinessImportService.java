package org.jeecg.enhancements.modules.business.service;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import org.jeecg.enhancements.modules.business.entity.SysBusinessImport;
import org.jeecg.enhancements.modules.business.vo.SysBusinessImportDetailVo;
import org.jeecg.enhancements.modules.business.vo.SysBusinessImportVo;
import org.jeecg.enhancements.modules.business.vo.SysBusinessTableVo;

/**
 * 入口配置
 *
 */
public interface ISysBusinessImportService extends IService<SysBusinessImport> {

    /**
     * 获取配置
     */
    List<SysBusinessImportDetailVo> getImportDetailConfigByConfigName(String configName);

    /**
     * 获取配置
     */
    List<SysBusinessImportVo> getImportConfigByConfigName(String configName);

    /**
     * 获取配置
     */
    List<SysBusinessImportVo> getAllImportConfigByConfigName(String configName);

    /**
     * 获取业务表名
     */
    SysBusinessTableVo getBusinessTableByConfigName(String configName);

}
