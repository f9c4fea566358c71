package org.jeecg.config.vo;

import lombok.Getter;
import lombok.Setter;

/**
 * Both settings start as empty strings rather than null. Lombok adds a getter and a setter for
 * each.
 */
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
