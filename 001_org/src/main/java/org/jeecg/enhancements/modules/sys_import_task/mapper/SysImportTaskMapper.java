package org.jeecg.enhancements.modules.sys_import_task.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.jeecg.enhancements.modules.sys_import_task.entity.SysImportTask;

/**
 * @Description: 导入任务管理
 */
public interface SysImportTaskMapper extends BaseMapper<SysImportTask> {

}
