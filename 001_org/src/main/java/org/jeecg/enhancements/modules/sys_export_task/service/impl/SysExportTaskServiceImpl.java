package org.jeecg.enhancements.modules.sys_export_task.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.jeecg.enhancements.modules.sys_export_task.entity.SysExportTask;
import org.jeecg.enhancements.modules.sys_export_task.mapper.SysExportTaskMapper;
import org.jeecg.enhancements.modules.sys_export_task.service.ISysExportTaskService;
import org.springframework.stereotype.Service;

/**
 * @Description: 系统导出任务
 */
@Service
public class SysExportTaskServiceImpl extends ServiceImpl<SysExportTaskMapper, SysExportTask> implements ISysExportTaskService {

}
