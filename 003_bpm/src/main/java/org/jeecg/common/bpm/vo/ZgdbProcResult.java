/*
 * Serializable reply pairing a process-request ID with a workflow instance ID; Lombok's @Data
 * generates the accessors.
 */
package org.jeecg.common.bpm.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

/**
 * 整改督办流程接口外部传参 (返回对象)
 */

@Data
public class ZgdbProcResult implements Serializable {

    @ApiModelProperty(value = "整改督办流程ID")
    private String zgdbProcId; // 整改督办流程ID

    @ApiModelProperty(value = "流程实例ID")
    private String  processInstId; // 流程实例ID

}
