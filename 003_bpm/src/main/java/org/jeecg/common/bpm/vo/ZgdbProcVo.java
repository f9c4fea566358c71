/*
 * Serializable request body that IZgdbProcApi.submit takes and whose outcome comes back as
 * ZgdbProcResult. It describes the flagged incident or case, the problem found and the responsible
 * unit. Every field is a plain String, and Lombok generates the accessors.
 */
package org.jeecg.common.bpm.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

/**
 * 整改督办流程接口外部传参
 */
@Data
@ApiModel(value = "整改督办流程")
public class ZgdbProcVo implements Serializable {

    @ApiModelProperty(value = "案事件编号")
    private String asjbh      ; // 案事件编号

    /**
     * This is free text, and nothing in this class limits it to the two kinds named.
     */
    @ApiModelProperty(value = "案事件类型：警情/案件")
    private String asjlx      ; // 案事件类型：警情/案件

    @ApiModelProperty(value = "案事件内容，取警情的报警内容、案件的案件名称")
    private String asjnr      ; // 案事件内容，取警情的报警内容、案件的案件名称

    /**
     * Two-digit string codes keep their leading zero.
     */
    @ApiModelProperty(value = "督办类型：01：警情，02：案件，03：案卷， 04：涉案财物，05：场所，06：音视频")
    private String dblx      ; // 督办类型：01：警情，02：案件，03：案卷， 04：涉案财物，05：场所，06：音视频

    /**
     * Held as a String, so a code such as 0206001 keeps its leading zero.
     */
    @ApiModelProperty(value = "问题编号，例：0206001")
    private String wtbh      ; // 问题编号，例：0206001

    @ApiModelProperty(value = "问题名称，例：《不予立案通知书》超3日未送达")
    private String wtmc      ; // 问题名称，例：《不予立案通知书》超3日未送达

    @ApiModelProperty(value = "问题描述，即违规依据")
    private String wtms      ; // 问题描述，即违规依据

    @ApiModelProperty(value = "违规依据")
    private String wgyj      ; // 违规依据

    @ApiModelProperty(value = "问题告警颜色")
    private String color      ; // 问题告警颜色

    @ApiModelProperty(value = "下发类型：01-手动下发督办 02-自动下发督办")
    private String xflx      ; // 下发类型：01-手动下发督办 02-自动下发督办

    @ApiModelProperty(value = "责任单位编号")
    private String zrdwbh      ; // 责任单位编号

    /**
     * No field initializer sets the system default, so an unset value stays null in this object.
     */
    @ApiModelProperty(value = "下发用户名，默认是system，允许为null")
    private String createUser      ; // 下发用户名

}
