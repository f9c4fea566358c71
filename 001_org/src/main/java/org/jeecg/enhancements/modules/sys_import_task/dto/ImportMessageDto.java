package org.jeecg.enhancements.modules.sys_import_task.dto;

import lombok.Builder;
import lombok.Getter;

/**
 * 导入结束时生成提示信息所用的数据
 */
@Getter
@Builder
public class ImportMessageDto {
    /** 是否导入成功 */
    private Boolean success;
    /** 错误信息 */
    private String errorMsg;
    /** 导入的数据条数 */
    private Long dataSize;
}
