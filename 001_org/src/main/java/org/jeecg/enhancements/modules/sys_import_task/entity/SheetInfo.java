package org.jeecg.enhancements.modules.sys_import_task.entity;

import lombok.Data;

/**
 * 导入文件中一个工作表的名称和数据行数
 */
@Data
public class SheetInfo {
    /** 工作表名称 */
    private String name;
    /** 数据行数（不含标题行和表头行） */
    private int rowCount;
}
