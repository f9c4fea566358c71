/*
 * MyBatis-Plus mapper over ThirdPartyAuth rows: BaseMapper supplies the generic CRUD calls, and
 * the declared statements read SysTokenIssueVo rows, delete by a list of names and insert a list
 * in bulk.
 */
package org.jeecg.enhancements.modules.sys_token.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.jeecg.enhancements.modules.sys_token.entity.SysTokenIssueVo;
import org.jeecg.enhancements.modules.sys_token.entity.ThirdPartyAuth;

public interface SysTokenMapper extends BaseMapper<ThirdPartyAuth> {

    List<SysTokenIssueVo> getOneSysTokenIssue();


    void deleteByNames(@Param("names") List<String> names);

    void insertBatch(@Param("list") List<ThirdPartyAuth> list);

}
