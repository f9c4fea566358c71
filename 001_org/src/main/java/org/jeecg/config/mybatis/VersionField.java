package org.jeecg.config.mybatis;

/** 版本字段缓存 */
class VersionField {
    final String fieldName;
    final Class<?> fieldType;

    VersionField(String fieldName, Class<?> fieldType) {
        this.fieldName = fieldName;
        this.fieldType = fieldType;
    }
}
