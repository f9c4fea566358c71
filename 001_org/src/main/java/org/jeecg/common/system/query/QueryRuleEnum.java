package org.jeecg.common.system.query;

/**
 * 查询规则: QueryGenerator 为一个字段生成的条件
 */
public enum QueryRuleEnum {
    /** 等于 (默认) */
    EQ,
    /** 不等于: 值以 "!" 开头 */
    NE,
    /** 包含: 值前后都有 "*" */
    LIKE,
    /** 以值结尾: 值以 "*" 开头 */
    LEFT_LIKE,
    /** 以值开头: 值以 "*" 结尾 */
    RIGHT_LIKE,
    /** 在其中: 值用逗号分隔 */
    IN
}
