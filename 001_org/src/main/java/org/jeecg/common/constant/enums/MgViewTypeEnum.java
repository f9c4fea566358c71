/*
 * Lists the list view types, each holding a fixed lowercase key that getKey returns.
 */
package org.jeecg.common.constant.enums;

/**
 * 列表视图类型（请求参数 viewType_mg）
 */
public enum MgViewTypeEnum {

    /** 表格 */
    TABLE("table"),
    /** 图片 */
    PICTURE("picture"),
    /** 仪表 */
    INSTRUMENT("instrument"),
    /** 日历 */
    CALENDAR("calendar"),
    /** 看板 */
    DASHBOARD("dashboard");

    private final String key;

    MgViewTypeEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
