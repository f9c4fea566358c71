package org.jeecg.enhancements.models.vo;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 导入校验错误项: 某个 Sheet 中某一数据行的错误信息
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ValidateErrorItem {
    /**
     * Sheet 名称
     */
    private String sheetName;

    /**
     * 数据行序号 (从数据起始行算起, 0 为第一行数据)
     */
    private int rowIndex;

    /**
     * 错误信息
     */
    private String errorMessage;
}
