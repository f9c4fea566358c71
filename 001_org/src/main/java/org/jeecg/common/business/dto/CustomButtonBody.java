/*
 * Request body for a custom button action. It holds the selected rows or one row of type T, plus
 * form values, parent-row values for child tables, and uploaded files.
 */
package org.jeecg.common.business.dto;

import java.util.List;
import java.util.Map;

import lombok.Data;
import org.springframework.web.multipart.MultipartFile;

@Data
public class CustomButtonBody<T> {
    /**
     * 选择的数据 行内多行编辑
     */
    List<T> selection;
    /**
     * 选择的数据 行内单行编辑
     */
    T record;

    Map<String, Object> formData;

    /**
     * 代表子表的父表字段值
     */
    Map<String, Object> parentData;

    List<MultipartFile> fileList;



}
