package org.jeecg.modules.webBanner.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.jeecg.modules.webBanner.entity.WebBanner;

/**
 * @Description: 网站banner图
 */
public interface WebBannerMapper extends BaseMapper<WebBanner> {

}
