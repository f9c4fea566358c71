/*
 * Gives MyBatis-Plus CRUD database access to NoticeSetting records by extending BaseMapper, adding
 * no queries of its own.
 */
package org.jeecg.enhancements.modules.notice_setting.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.jeecg.enhancements.modules.notice_setting.entity.NoticeSetting;

public interface NoticeSettingMapper extends BaseMapper<NoticeSetting> {

}
