/*
 * Catalogues the notification kinds of a message center as enum constants, each carrying five
 * strings fixed at declaration: a lookup code, a template id kept in wxmpTempId, a template code,
 * an app page path and a display text. Callers read these through the getters, and
 * getModeStrByCode maps a code back to its display text by scanning the constants in declaration
 * order. Codes repeat across some constants, so the first match in that scan decides the text. The
 * setters change the single shared instance of a constant, so every later reader in the same JVM
 * sees the change, the lookup included.
 */
package org.jeecg.common.constant.enums;

import org.jeecg.common.util.oConvertUtils;

/**
 * @Description: 消息中心枚举
 */
public enum MessageCenterEnums implements IMessageCenterInterface {

    //设备故障维修通知
    emsEquipmentFaultMsg("emsEquipmentFaultMsg",
            "wx_emsEquipmentFaultMsgNew",
            "emsEquipmentFaultMsg",
            "/pagesEquipSys/paper/guzhangDispose","设备故障维修通知"),

    //设备故障维修开始通知
    emsEquipmentFaultRepairBeginMsg("emsEquipmentFaultRepairBeginMsg",
            "wx_emsEquipmentFaultRepairBeginMsgNew",
            "emsEquipmentFaultRepairBeginMsg",
            "/pagesEquipSys/paper/guzhangDispose","设备故障维修开始通知"),

    //设备故障逾期通知
    emsEquipmentFaultOverdueMsg("emsEquipmentFaultOverdueMsg",
            "wx_emsEquipmentFaultOverdueMsgNew",
            "emsEquipmentFaultOverdueMsg",
            "/pagesEquipSys/paper/guzhangDispose","设备故障逾期通知"),

    //设备故障验收通知
    emsEquipmentRepairCheckMsg("emsEquipmentRepairCheckMsg",
            "wx_emsEquipmentRepairCheckMsgNew",
            "emsEquipmentRepairCheckMsg",
            "/pagesEquipSys/paper/baoxiurepair","设备故障验收通知"),

    //设备故障返修通知
    emsEquipmentBackRepairMsg("emsEquipmentBackRepairMsg",
            "wx_emsEquipmentBackRepairMsgNew",
            "emsEquipmentBackRepairMsg",
            "/pagesEquipSys/paper/guzhangDispose","设备故障返修通知"),

    //设备故障变更处理人通知
    emsEquipmentChangeUser("emsEquipmentChangeUser",
            "wx_emsEquipmentBackRepairMsgNew",
            "emsEquipmentChangeUser",
            "/pagesEquipSys/paper/guzhangDispose","设备故障变更处理人通知"),

    //设备故障验收待核验
    emsEquipmentHy("emsEquipmentHy",
            "wx_emsEquipmentBackRepairMsgNew",
            "emsEquipmentHy",
            "/pagesEquipSys/paper/guzhangDispose","设备故障验收待核验"),

    //设备故障介入通知
    emsEquipmentFaultInterveneMsg("emsEquipmentFaultInterveneMsg",
            "wx_emsEquipmentFaultInterveneMsgNew",
            "emsEquipmentFaultInterveneMsg",
            "/pagesEquipSys/paper/guzhangDispose","设备故障介入通知"),

    //设备故障介入开始通知
    emsEquipmentFaultInterveneBeginMsg("emsEquipmentFaultInterveneBeginMsg",
            "wx_emsEquipmentFaultInterveneBeginMsgNew",
            "eefInterveneBeginMsg",
            "/pagesEquipSys/paper/guzhangDispose","设备故障介入开始通知"),

    //设备故障介入完成验收通知
    emsEquipmentFaultInterveneFinishedMsg("emsEquipmentFaultInterveneFinishedMsg",
            "wx_emsEquipmentFaultInterveneFinishedMsgNew",
            "eefInterveneFinishedMsg",
            "/pagesEquipSys/paper/guzhangDispose","设备故障介入完成验收通知"),

    //设备维保通知
    emsEquipmentMaintenanceMsg("emsEquipmentMaintenanceMsg",
            "wx_emsEquipmentMaintenanceMsgNew",
            "emsEquipmentMaintenanceMsg",
            "/pagesEquipSys/paper/maintenanceing","设备维保通知"),

    //设备维保逾期通知
    emsEquipmentMaintenanceOverdueMsg("emsEquipmentMaintenanceOverdueMsg",
            "wx_emsEquipmentMaintenanceOverdueMsgNew",
            "eemOverdueMsg",
            "/pagesEquipSys/paper/maintenanceing","设备维保逾期通知"),

    //模具维保通知
    mjMaintenanceMsg("mjMaintenanceMsg",
            "wx_emsEquipmentMaintenanceOverdueMsgNew",
            "mjMaintenanceMsg",
            "/pagesEquipSys/paper/maintenanceing","模具维保通知"),

    //模具维保逾期通知
    mjOverdueMsg("mjOverdueMsg",
            "wx_emsEquipmentMaintenanceOverdueMsgNew",
            "mjOverdueMsg",
            "/pagesEquipSys/paper/maintenanceing","模具维保逾期通知"),

    //设备盘点通知
    emsEquipmentInventoryMsg("emsEquipmentInventoryMsg",
            "wx_emsEquipmentInventoryMsg",
            "emsEquipmentInventoryMsg",
            "/pagesEquipSys/paper/checkHandle","设备盘点通知"),

    //设备维修通知
    emsEquipmentDebugMsg("emsEquipmentDebugMsg",
            "wx_emsEquipmentDebugMsg",
            "emsEquipmentDebugMsg",
            "/pagesEquipSys/paper/guzhangDispose","设备故障维修通知"),

    //换模备模通知
    mmsChangeLogApplyMsg("mmsChangeLogApplyMsg",
            "wx_mmsChangeLogApplyMsg",
            "mmsChangeLogApplyMsg",
            "/pagesMould/page/mouldChangeApply","换模备模通知"),


    //换模备模完成通知
    mmsChangeLogPrepareFinishMsg("mmsChangeLogPrepareFinishMsg",
            "wx_mmsChangeLogPrepareFinishMsg",
            "mmsChangeLogPrepareFinishMsg",
            "/pagesMould/page/mouldChangeApply","换模备模完成通知"),



    //模具入库确认通知
    mmsMouldInboundMsg("mmsMouldInboundMsg",
            "wx_mmsMouldInboundMsg",
            "mmsMouldInboundMsg",
            "/pagesMould/page/mouldInbound","模具入库确认通知"),

    //模具维修通知
    mmsRepairLogApplyMsg("mmsRepairLogApplyMsg",
            "wx_mmsRepairLogApplyMsg",
            "mmsRepairLogApplyMsg",
            "/pagesMould/page/mouldRepair","模具维修通知"),

    //模具维修开始通知
    mmsRepairLogBeginMsg("mmsRepairLogBeginMsg",
            "wx_mmsRepairLogBeginMsg",
            "mmsRepairLogBeginMsg",
            "/pagesMould/page/mouldRepair","模具维修开始通知"),

    //模具维修完成通知
    mmsRepairLogFinishMsg("mmsRepairLogFinishMsg",
            "wx_mmsRepairLogFinishMsg",
            "mmsRepairLogFinishMsg",
            "/pagesMould/page/mouldRepair","模具维修完成通知"),

    //模具维修返修通知
    mmsRepairLogBackMsg("mmsRepairLogBackMsg",
            "wx_mmsRepairLogBackMsg",
            "mmsRepairLogBackMsg",
            "/pagesMould/page/mouldRepair","模具维修返修通知"),

    //模具维修逾期通知
    mmsRepairLogOverdueMsg("mmsRepairLogOverdueMsg",
            "wx_mmsRepairLogOverdueMsg",
            "mmsRepairLogOverdueMsg",
            "/pagesMould/page/mouldRepair","模具维修逾期通知"),
    //模具盘点通知
    mmsPdMsg("mmsPdMsg",
            "wx_mmsPdMsg",
            "mmsPdMsg",
            "/pagesMould/page/mouldInventory","模具盘点通知"),

    //开模确认通知
    mmsMouldingLogAddMsg("mmsMouldingLogAddMsg",
            "wx_mmsMouldingLogAddMsg",
            "mmsMouldingLogAddMsg",
            "/pagesMould/page/mouldingList","开模确认通知"),

    //开模确认完成通知
    mmsMouldingLogVerifyMsg("mmsMouldingLogVerifyMsg",
            "wx_mmsMouldingLogVerifyMsg",
            "mmsMouldingLogVerifyMsg",
            "/pagesMould/page/mouldingVerifyList","开模确认完成通知"),

    //模具报废审批通知
    mmsScrapMsg("mmsScrapMsg",
            "wx_mmsScrapMsg",
            "mmsScrapMsg",
            "/pagesMould/page/mouldScrap","模具报废审批通知"),

    //模具封存通知
    mmsCloseMsg("mmsCloseMsg",
            "wx_mmsCloseMsg",
            "mmsCloseMsg",
            "/pagesMould/page/mouldClose","模具封存通知"),

    //模具验收审批通知
    mmsAcceptLogCheckMsg("mmsAcceptLogCheckMsg",
            "wx_mmsAcceptLogCheckMsg",
            "mmsAcceptLogCheckMsg",
            "/pagesMould/page/mouldAcceptList","模具验收审批通知"),

    //模具转移审批通知
    mmsTransferLogCheckMsg("mmsTransferLogCheckMsg",
            "wx_mmsTransferLogCheckMsg",
            "mmsTransferLogCheckMsg",
            "/pagesMould/page/mouldTransferList","模具转移审批通知"),

    equipmentMaintainMsg("equipmentMaintainMsg",
    		"YOUR_WX_TEMPLATE_ID_A",
            "todo",
        	"/pagesEquipSys/paper/facilityWorks","设备维保提醒"),

    equipmentFaultHandleMsg("equipmentFaultHandleMsg",
    		"YOUR_WX_TEMPLATE_ID_A",
            "todo",
    		"/pagesEquipSys/paper/faultHandling","故障处理消息"),

    /**
     * Uses template code "result" and a different wxmpTempId from the two constants above it.
     */
    equipmentFaultAnalysisMsg("equipmentFaultAnalysisMsg",
    		"YOUR_WX_TEMPLATE_ID_B",
            "result",
    		"/pagesEquipSys/paper/guzhanganalyse","故障分析消息"),

    /**
     * Its code equals that of equipmentInventoryMsg further down, and because this constant is
     * declared first, it is the one the code lookup finds.
     */
    equipmentInventory("equipmentInventoryMsg",
    		"YOUR_WX_TEMPLATE_ID_B",
            "todo",
            "/","设备盘点通知"),

    /**
     * The lookup compares codes with equals, not by prefix, so "equip" here stays distinct from
     * "equipMaintenance" in the next constant and from "equipMaintenanceMsg" near the end.
     */
    equipGiveBackMsg("equip",
    		"YOUR_WX_TEMPLATE_ID_B",
            "todo",
    		"/","工装归还提醒"),

    equipMaintenanceTimeout("equipMaintenance",
    		"YOUR_WX_TEMPLATE_ID_B",
            "todo",
            "/","工装维保逾期提醒"),

    unqualifiedpickingTodoMsg("unqualifiedpickingTodoMsg",
    		"YOUR_WX_TEMPLATE_ID_B",
            "todo",
            "/","不合格领料待审批"),
    
    unqualifiedpickingResultMsg("unqualifiedpickingResultMsg",
    		"YOUR_WX_TEMPLATE_ID_B",
            "result",
            "/","不合格领料审批结果"),

    unqualifiedpullTodoMsg("unqualifiedpullTodoMsg",
    		"YOUR_WX_TEMPLATE_ID_B",
            "todo",
            "/","不合格汇报待审批"),
    
    unqualifiedpullResultMsg("unqualifiedpullResultMsg",
    		"YOUR_WX_TEMPLATE_ID_B",
            "result",
            "/","不合格汇报审批结果"),

    //中断通知
    porderStopTodoMsg("GDZDKS",
            "wx_06",
            "todo",
            "/","工单中断待办"),

    /**
     * Shares code GDZDKS with porderStopTodoMsg and differs only in wxmpTempId; both carry the
     * same text, so getModeStrByCode gives the same answer whichever one it reaches first.
     */
    porderStopTodoMsgNew("GDZDKS",
            "SCYC_TIP",
            "todo",
            "/","工单中断待办"),

    porderStopResultMsg("GDZDJS",
            "wx_06",
            "result",
            "/","工单中断结束结果"),

    /**
     * Same pairing for code GDZDJS: same text, different wxmpTempId, so the code alone cannot tell
     * the two constants apart, and a caller that needs this one must name the constant directly.
     */
    porderStopResultMsgNew("GDZDJS",
            "SCYC_TIP",
            "result",
            "/","工单中断结束结果"),

    //工单下达通知
    porderXdMsg("GDXD",
            "wx_06",
            "result",
            "/","工单下达通知"),

    /**
     * Has the same wxmpTempId, template code and text as porderXdMsg but its own code, so a lookup
     * of "porderXdLlrMsg" also yields 工单下达通知.
     */
    porderXdLlrMsg("porderXdLlrMsg",
            "wx_06",
            "result",
            "/","工单下达通知"),

    /**
     * getModeStrByCode("equipmentInventoryMsg") stops at the earlier equipmentInventory and
     * returns 设备盘点通知, never this constant's 盘点提醒; this constant's values are reachable only
     * through the constant itself.
     */
    equipmentInventoryMsg("equipmentInventoryMsg",
            "YOUR_WX_TEMPLATE_ID_B",
            "ems_default",
            "/pagesEquipSys/paper/check","盘点提醒"),

    /**
     * From here the arguments span several lines, but their order is still code, wxmpTempId,
     * templateCode, appPath, modeStr.
     */
    sparepartNumMsg(
    		"sparepartNumMsg",
    		"YOUR_WX_TEMPLATE_ID_B",
            "todo",
            "/", "安全数量消息"),

    sparepartOutMsg(
    		"sparepartOutMsg",
    		"YOUR_WX_TEMPLATE_ID_B",
            "todo",
            "/", "出库消息"),

    equipmentGpsMsg(
    		"equipmentGpsMsg",
    		"YOUR_WX_TEMPLATE_ID_B",
            "todo",
            "/", "定位器提醒"),

    spotcheckMsg(
    		"spotcheckMsg",
    		"YOUR_WX_TEMPLATE_ID_B",
            "todo",
            "/", "点检消息"),

    /**
     * NCC_MSG and MDM_MSG differ only in code, so both "NCC" and "MDM" map to 接口异常通知.
     */
    NCC_MSG(
            "NCC",
            "WX_JHYC",
            "todo",
            "/", "接口异常通知"),
    MDM_MSG(
            "MDM",
            "WX_JHYC",
            "todo",
            "/", "接口异常通知"),

    /**
     * The seven device constants below differ only in code; every other field is identical, so the
     * lookup returns 设备报警 for each of their codes.
     */
    EQUIPMENT_ALARM(
            "Equipment_Alarm",
            "device_integration",
            "Device_integration",
            "/", "设备报警"),
    EQUIPMENT_ZZ_CHECK(
            "Equipment_Zz_Check",
            "device_integration",
            "Device_integration",
            "/", "设备报警"),
    EQUIPMENT_STATUS_CHANGE(
            "Equipment_Status_Change",
            "device_integration",
            "Device_integration",
            "/", "设备报警"),
    EQUIPMENT_STATUS_CHANGE_ZZ(
            "Equipment_Status_Change_Zz",
            "device_integration",
            "Device_integration",
            "/", "设备报警"),
    EQUIPMENT_ALARM_CHANGE(
            "Equipment_Alarm_Change",
            "device_integration",
            "Device_integration",
            "/", "设备报警"),
    EQUIPMENT_ALARM_CHANGE_ZZ(
            "Equipment_Alarm_Change_Zz",
            "device_integration",
            "Device_integration",
            "/", "设备报警"),
    EQUIPMENT_ZZJ_JYJG(
            "Equipment_Zzj_Jyjg",
            "device_integration",
            "Device_integration",
            "/", "设备报警"),

    AUTO_DOWNWORK(
            "AutoDownWork",
            "微信模板",
            "todo",
            "/", "人员离岗通知"),

    /**
     * Its code is qtOutStockNotice, not the constant name, so a lookup must pass that string;
     * "gzQtNotice" yields "".
     */
    gzQtNotice("qtOutStockNotice",
            "SCYC_TIP",
            "result",
            "/","工装齐套出库通知"),

    /**
     * This constant and the next two reuse their own code as the template code while sharing
     * wxmpTempId SCYC_TIP.
     */
    gzEpApply("gzEpApply",
            "SCYC_TIP",
            "gzEpApply",
            "/","工装齐套申领申请"),

    gzEpCancel("gzEpCancel",
            "SCYC_TIP",
            "gzEpCancel",
            "/","工装申领取消"),

    gzOutOverdue("gzOutOverdue",
            "SCYC_TIP",
            "gzOutOverdue",
            "/","工装出库逾期通知"),

    //工装维保通知
    equipMaintenanceMsg("equipMaintenanceMsg",
            "wx_emsEquipmentMaintenanceOverdueMsgNew",
            "equipMaintenanceMsg",
            "/pagesEquipSys/paper/maintenanceing","工装维保通知"),

    /**
     * The semicolon ends the constant list; the fields and constructor below serve every constant
     * above.
     */
    equipOverdueMsg("equipOverdueMsg",
            "wx_emsEquipmentMaintenanceOverdueMsgNew",
            "equipOverdueMsg",
            "/pagesEquipSys/paper/maintenanceing","工装维保逾期通知");



    /**
     * Lookup key, matched exactly and case-sensitively by getModeStrByCode; several constants
     * share a value.
     */
    private String code;
    private String wxmpTempId;
    private String templateCode;
    /**
     * Many constants use "/" here instead of a page path.
     */
    private String appPath;
    /**
     * Text returned by getModeStrByCode for this constant's code.
     */
    private String modeStr;

    /**
     * Enum constructors are implicitly private, so these five values come only from the
     * declarations above, in this parameter order.
     */
    MessageCenterEnums(String code, String wxmpTempId, String templateCode, String appPath, String modeStr) {
        this.code = code;
        this.wxmpTempId = wxmpTempId;
        this.templateCode = templateCode;
        this.appPath = appPath;
        this.modeStr = modeStr;
    }

    /** 按 code 取提示文本，code 重复时取先声明的常量 */
    public static String getModeStrByCode(String code) {
        // Input that the helper treats as empty returns "" without scanning; an unknown code also
        // ends in "" after the loop, so the result alone does not show which case occurred.
        if(oConvertUtils.isEmpty(code)){
            return "";
        }
        // values() returns a fresh array of the constants in declaration order on every call, so
        // the scan is linear in the constant count and the first declared match wins; for example,
        // "GDZDKS" matches porderStopTodoMsg before porderStopTodoMsgNew.
        for (MessageCenterEnums val : MessageCenterEnums.values()) {
            // The comparison is exact and case-sensitive, so "gdzdks" matches no constant and the
            // method returns "".
            if(val.getCode().equals(code)){
                return val.getModeStr();
            }
        }
        return "";
    }

    public String getCode() {
        return code;
    }

    /**
     * Each constant is one shared instance, so setCode changes the key for all callers at once:
     * after setCode("X") on mmsPdMsg, getModeStrByCode("mmsPdMsg") returns "" and
     * getModeStrByCode("X") returns 模具盘点通知, unless an earlier-declared constant also has code X.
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

    /**
     * From then on, the new text is what getModeStrByCode returns for this constant's code.
     */
    public void setModeStr(String modeStr) {
        this.modeStr = modeStr;
    }

    public String getWxmpTempId() {
        return wxmpTempId;
    }

    /**
     * Changes only this constant's template id for all readers; other constants that held the same
     * value keep theirs.
     */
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
