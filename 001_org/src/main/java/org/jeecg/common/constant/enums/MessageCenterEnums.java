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

    equipmentFaultAnalysisMsg("equipmentFaultAnalysisMsg",
    		"YOUR_WX_TEMPLATE_ID_B",
            "result",
    		"/pagesEquipSys/paper/guzhanganalyse","故障分析消息"),

    /**
     * Its code is "equipmentInventoryMsg", not its own constant name. Because it precedes
     * equipmentInventoryMsg, it is the entry found by code lookup.
     */
    equipmentInventory("equipmentInventoryMsg",
    		"YOUR_WX_TEMPLATE_ID_B",
            "todo",
            "/","设备盘点通知"),

    /**
     * Code "equip" is not the constant name. Lookups must use "equip".
     */
    equipGiveBackMsg("equip",
    		"YOUR_WX_TEMPLATE_ID_B",
            "todo",
    		"/","工装归还提醒"),

    /**
     * Code "equipMaintenance" differs from the constant name and from equipMaintenanceMsg's code
     * further down.
     */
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
     * Same code as porderStopTodoMsg; only the template id differs. Lookup by "GDZDKS" returns the
     * earlier entry, whose modeStr is identical, so the text is unaffected.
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
     * Same code as porderStopResultMsg; lookup by "GDZDJS" returns the earlier entry, whose
     * modeStr matches this one.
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

    porderXdLlrMsg("porderXdLlrMsg",
            "wx_06",
            "result",
            "/","工单下达通知"),

    /**
     * Same code as equipmentInventory declared above. Lookups by code resolve to that earlier
     * entry, so this modeStr is reachable only through the constant itself.
     */
    equipmentInventoryMsg("equipmentInventoryMsg",
            "YOUR_WX_TEMPLATE_ID_B",
            "ems_default",
            "/pagesEquipSys/paper/check","盘点提醒"),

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
     * NCC_MSG and MDM_MSG differ only in code.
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
     * The seven device entries share wxmpTempId, templateCode and modeStr. Only code tells them
     * apart, so code is the sole key for routing these.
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

    gzQtNotice("qtOutStockNotice",
            "SCYC_TIP",
            "result",
            "/","工装齐套出库通知"),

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

    equipOverdueMsg("equipOverdueMsg",
            "wx_emsEquipmentMaintenanceOverdueMsgNew",
            "equipOverdueMsg",
            "/pagesEquipSys/paper/maintenanceing","工装维保逾期通知");



    /**
     * The fields are not final. Each constant is a single JVM-wide instance, so any setter call
     * changes the value for every user of that constant until restart.
     */
    private String code;
    private String wxmpTempId;
    private String templateCode;
    private String appPath;
    private String modeStr;

    /**
     * All five parameters are Strings in the order code, wxmpTempId, templateCode, appPath,
     * modeStr. Swapping two of them compiles without error, so keep new entries in this order.
     */
    MessageCenterEnums(String code, String wxmpTempId, String templateCode, String appPath, String modeStr) {
        this.code = code;
        this.wxmpTempId = wxmpTempId;
        this.templateCode = templateCode;
        this.appPath = appPath;
        this.modeStr = modeStr;
    }

    /**
     * Looks up the display text by code, scanning values() in declaration order and returning the
     * first match. Codes are not unique ("GDZDKS", "GDZDJS" and "equipmentInventoryMsg" each
     * appear twice), so the earlier constant always wins. For example, "equipmentInventoryMsg"
     * yields "设备盘点通知" from equipmentInventory, never "盘点提醒" from equipmentInventoryMsg. Reordering
     * constants can change what this returns.
     */
    public static String getModeStrByCode(String code) {
        // Null or empty input returns "" rather than throwing. Callers cannot tell it apart from
        // an unknown code, which also returns "".
        if(oConvertUtils.isEmpty(code)){
            return "";
        }
        for (MessageCenterEnums val : MessageCenterEnums.values()) {
            // The code is the receiver of equals, so a constant whose code was set to null through
            // setCode throws NullPointerException here. A null argument cannot reach this line
            // because of the check above.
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
     * Changing a code also changes what getModeStrByCode matches. It can make two constants
     * collide, and then the first one declared wins.
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * "/" is used by entries that have no specific page path.
     */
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

    /**
     * Several constants return the same template id, for example "SCYC_TIP" or "wx_06". The id
     * alone does not identify a constant.
     */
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
