/*
 * Serializable reply pairing an application-process ID with a workflow instance ID; Lombok's @Data
 * generates the accessors.
 */
package org.jeecg.common.bpm.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

/**
 * 案管系统申请流程接口外部传参 (返回对象)
 */

@Data
public class AgxtProcResult implements Serializable {

    @ApiModelProperty(value = "案管系统流程ID")
    private String agxtProcId; // 案管系统申请流程ID

    @ApiModelProperty(value = "流程实例ID")
    private String  processInstId; // 流程实例ID

}
