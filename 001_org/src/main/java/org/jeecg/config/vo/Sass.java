/*
 * Settings holder whose two strings start empty rather than null.
 */
package org.jeecg.config.vo;

import lombok.Getter;
import lombok.Setter;

@Getter
public class Sass {

	/**
	 * 排除表字段过滤
	 */
	@Setter
	private String excludeTables = "";
	/**
	 * 自定义隔离字段配置
	 */
	@Setter
	private String tenantTables = "";

}
