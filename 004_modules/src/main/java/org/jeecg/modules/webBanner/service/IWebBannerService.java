package org.jeecg.modules.webBanner.service;

import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.modules.webBanner.entity.WebBanner;

/**
 * @Description: 网站banner图
 */
public interface IWebBannerService extends IService<WebBanner> {

}
