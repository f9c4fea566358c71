package org.jeecg.enhancements.modules.sys_export_task.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.jeecg.enhancements.modules.sys_export_task.entity.SysExportTask;

/**
 * @Description: 系统导出任务
 */
public interface SysExportTaskMapper extends BaseMapper<SysExportTask> {

}
