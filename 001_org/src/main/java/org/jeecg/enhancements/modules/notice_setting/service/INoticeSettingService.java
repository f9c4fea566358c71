/*
 * Declares the service contract for NoticeSetting records, taking MyBatis-Plus IService's generic
 * CRUD, batch and paging operations without adding any.
 */
package org.jeecg.enhancements.modules.notice_setting.service;

import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.enhancements.modules.notice_setting.entity.NoticeSetting;

public interface INoticeSettingService extends IService<NoticeSetting> {

}
