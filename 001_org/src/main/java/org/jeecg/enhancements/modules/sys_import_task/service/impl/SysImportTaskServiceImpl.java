package org.jeecg.enhancements.modules.sys_import_task.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.jeecg.enhancements.modules.sys_import_task.entity.SysImportTask;
import org.jeecg.enhancements.modules.sys_import_task.mapper.SysImportTaskMapper;
import org.jeecg.enhancements.modules.sys_import_task.service.ISysImportTaskService;
import org.springframework.stereotype.Service;

/**
 * @Description: 导入任务管理
 */
@Service
public class SysImportTaskServiceImpl extends ServiceImpl<SysImportTaskMapper, SysImportTask> implements ISysImportTaskService {

}
