/*
 * Supplies the NoticeSetting service, whose operations all come from MyBatis-Plus ServiceImpl,
 * which carries them out through the NoticeSettingMapper.
 */
package org.jeecg.enhancements.modules.notice_setting.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.jeecg.enhancements.modules.notice_setting.entity.NoticeSetting;
import org.jeecg.enhancements.modules.notice_setting.mapper.NoticeSettingMapper;
import org.jeecg.enhancements.modules.notice_setting.service.INoticeSettingService;
import org.springframework.stereotype.Service;

@Service
public class NoticeSettingServiceImpl extends ServiceImpl<NoticeSettingMapper, NoticeSetting> implements INoticeSettingService {

}
