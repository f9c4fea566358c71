package org.jeecg.enhancements.modules.sys_import_task.service;

import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.enhancements.modules.sys_import_task.entity.SysImportTask;

/**
 * @Description: 导入任务管理
 */
public interface ISysImportTaskService extends IService<SysImportTask> {

}
