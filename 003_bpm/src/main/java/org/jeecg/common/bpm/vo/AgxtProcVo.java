/*
 * Serializable request body for the application process; Lombok's @Data generates accessors,
 * equals, hashCode and toString, and Swagger labels each field.
 */
package org.jeecg.common.bpm.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 案管系统申请流程接口外部传参
 */
@Data
@ApiModel(value = "案管系统申请流程")
public class AgxtProcVo implements Serializable {

    /**
     * Declared as a list, so one request can carry several case-file numbers at once.
     */
    @ApiModelProperty(value = "案卷编号")
    private List<String> ajbhs      ; // 案卷编号

    @ApiModelProperty(value = "申请人")
    private String       sqr        ; // 申请人

    @ApiModelProperty(value = "申请单位")
    private String       sqdw       ; // 申请单位

    @ApiModelProperty(value = "申请说明")
    private String       sqsm       ; // 申请说明

}
