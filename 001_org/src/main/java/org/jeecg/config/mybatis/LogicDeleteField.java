package org.jeecg.config.mybatis;

import com.baomidou.mybatisplus.annotation.TableLogic;

/** 逻辑删除字段缓存 */
class LogicDeleteField {
    final String fieldName;
    final Class<?> fieldType;
    final TableLogic tableLogic;

    LogicDeleteField(String fieldName, Class<?> fieldType, TableLogic tableLogic) {
        this.fieldName = fieldName;
        this.fieldType = fieldType;
        this.tableLogic = tableLogic;
    }
}
