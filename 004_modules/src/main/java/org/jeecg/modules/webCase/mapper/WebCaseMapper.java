/*
 * MyBatis-Plus mapper that gives WebCase only the inherited generic CRUD database operations.
 */
package org.jeecg.modules.webCase.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.jeecg.modules.webCase.entity.WebCase;

public interface WebCaseMapper extends BaseMapper<WebCase> {

}
