/*
 * Maps each kind of business notification to a lookup code, a mini-program template id, a template
 * code, an app page path and prompt text. Callers can read these through the constants' getters,
 * or turn a code string into its prompt text with getModeStrByCode, which scans the constants in
 * declaration order. The setters change the fields of the shared enum constants themselves.
 */
package org.jeecg.common.constant.enums;

import org.jeecg.common.util.oConvertUtils;

/**
 * 消息菜单枚举：消息编码、小程序模板ID、模板编码、App页面路径及提示文本
 */
public enum MessageMenuEnum implements IMessageCenterInterface {

    equipmentMaintainMsg("equipmentMaintainMsg", "pJVxdb-pJVxdb-z0WlFrdE1Y5Wypbr3Pz4wMarzcJTQPGzbktg", "todo", "/pagesEquipSys/paper/facilityWorks", "设备维保提醒"),
    equipmentFaultHandleMsg("equipmentFaultHandleMsg", "pJVxdb-pJVxdb-z0WlFrdE1Y5Wypbr3Pz4wMarzcJTQPGzbktg", "todo", "/pagesEquipSys/paper/faultHandling", "故障处理消息"),
    equipmentFaultCheckMsg("equipmentFaultCheckMsg","pJVxdb-pJVxdb-z0WlFrdE1Y5Wypbr3Pz4wMarzcJTQPGzbktg","result","/pagesEquipSys/paper/repairYanshou","故障验收消息"),
    equipmentFaultAnalysisMsg("equipmentFaultAnalysisMsg","pJVxdb-z0WlFrdE1Y5Wypbr3Pz4wMarzcJTQPGzbktg","result","/pagesEquipSys/paper/guzhanganalyse","故障分析消息"),
    /**
     * This constant shares the code "equipmentInventoryMsg" with equipmentInventoryMsg below and
     * is declared first, so getModeStrByCode("equipmentInventoryMsg") returns "设备盘点通知", not
     * "盘点提醒".
     */
    equipmentInventory("equipmentInventoryMsg", "pJVxdb-z0WlFrdE1Y5Wypbr3Pz4wMarzcJTQPGzbktg", "todo", "/", "设备盘点通知"),
    equipGiveBackMsg("equip", "pJVxdb-z0WlFrdE1Y5Wypbr3Pz4wMarzcJTQPGzbktg", "todo", "/", "工装归还提醒"),
    equipMaintenanceTimeout("equipMaintenance", "pJVxdb-z0WlFrdE1Y5Wypbr3Pz4wMarzcJTQPGzbktg", "todo", "/", "工装维保逾期提醒"),
    unqualifiedpickingTodoMsg("unqualifiedpickingTodoMsg", "pJVxdb-z0WlFrdE1Y5Wypbr3Pz4wMarzcJTQPGzbktg", "todo", "/", "不合格领料待审批"),
    unqualifiedpickingResultMsg("unqualifiedpickingResultMsg", "pJVxdb-z0WlFrdE1Y5Wypbr3Pz4wMarzcJTQPGzbktg", "result", "/", "不合格领料审批结果"),
    unqualifiedpullTodoMsg("unqualifiedpullTodoMsg", "pJVxdb-z0WlFrdE1Y5Wypbr3Pz4wMarzcJTQPGzbktg", "todo", "/", "不合格汇报待审批"),
    unqualifiedpullResultMsg("unqualifiedpullResultMsg", "pJVxdb-z0WlFrdE1Y5Wypbr3Pz4wMarzcJTQPGzbktg", "result", "/", "不合格汇报审批结果"),
    /**
     * porderStopTodoMsg and porderStopResultMsg share "porderStopMsg", so a lookup by that code
     * yields "工单中断待办".
     */
    porderStopTodoMsg("porderStopMsg", "pJVxdb-z0WlFrdE1Y5Wypbr3Pz4wMarzcJTQPGzbktg", "todo", "/", "工单中断待办"),
    porderStopResultMsg("porderStopMsg", "pJVxdb-z0WlFrdE1Y5Wypbr3Pz4wMarzcJTQPGzbktg", "result", "/", "工单中断结束结果"),
    porderXdMsg("porderXdMsg", "pJVxdb-z0WlFrdE1Y5Wypbr3Pz4wMarzcJTQPGzbktg", "result", "/", "工单下达通知"),
    porderXdLlrMsg("porderXdLlrMsg", "pJVxdb-z0WlFrdE1Y5Wypbr3Pz4wMarzcJTQPGzbktg", "result", "/", "工单下达通知"),
    equipmentInventoryMsg("equipmentInventoryMsg", "pJVxdb-z0WlFrdE1Y5Wypbr3Pz4wMarzcJTQPGzbktg", "ems_default", "/pagesEquipSys/paper/check", "盘点提醒"),
    sparepartNumMsg("sparepartNumMsg", "pJVxdb-z0WlFrdE1Y5Wypbr3Pz4wMarzcJTQPGzbktg", "todo", "/", "安全数量消息"),
    sparepartOutMsg("sparepartOutMsg", "pJVxdb-z0WlFrdE1Y5Wypbr3Pz4wMarzcJTQPGzbktg", "todo", "/", "出库消息"),
	equipmentGpsMsg("equipmentGpsMsg", "pJVxdb-z0WlFrdE1Y5Wypbr3Pz4wMarzcJTQPGzbktg", "todo", "/", "定位器提醒"),
    spotcheckMsg("spotcheckMsg", "pJVxdb-z0WlFrdE1Y5Wypbr3Pz4wMarzcJTQPGzbktg", "todo", "/", "点检消息");

    private String code;
    private String wxmpTempId;
    private String templateCode;
    private String appPath;
    private String modeStr;

    /**
     * The path argument is kept as appPath.
     */
    MessageMenuEnum(String code, String wxmpTempId, String templateCode, String path, String modeStr) {
        this.code = code;
        this.wxmpTempId = wxmpTempId;
        this.templateCode = templateCode;
        this.appPath = path;
        this.modeStr = modeStr;
    }

    /** 按 code 取提示文本，code 重复时取先声明的常量 */
    public static String getModeStrByCode(String code) {
        // When oConvertUtils.isEmpty rejects the code, "" is returned without scanning.
        if (oConvertUtils.isEmpty(code)) {
            return "";
        }

        // Matching uses String.equals, so it is exact and case-sensitive; an unmatched code falls
        // through to "".
        for (MessageMenuEnum val : values()) {
            if (val.getCode().equals(code)) {
                return val.getModeStr();
            }
        }
        return "";
    }

    public String getCode() {
        return code;
    }

    /**
     * Each enum constant is a single shared instance, so a change here is seen by every caller and
     * by later getModeStrByCode lookups.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getAppPath() {
        return appPath;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public String getModeStr() {
        return modeStr;
    }

    public void setModeStr(String modeStr) {
        this.modeStr = modeStr;
    }

    public String getWxmpTempId() {
        return wxmpTempId;
    }

    public void setWxmpTempId(String wxmpTempId) {
        this.wxmpTempId = wxmpTempId;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }
}
