package org.jeecg.enhancements.modules.sys_export_task.service;

import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.enhancements.modules.sys_export_task.entity.SysExportTask;

/**
 * @Description: 系统导出任务
 */
public interface ISysExportTaskService extends IService<SysExportTask> {

}
