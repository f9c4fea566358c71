package org.jeecg.modules.webBanner.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.jeecg.modules.webBanner.entity.WebBanner;
import org.jeecg.modules.webBanner.mapper.WebBannerMapper;
import org.jeecg.modules.webBanner.service.IWebBannerService;
import org.springframework.stereotype.Service;

/**
 * @Description: 网站banner图
 */
@Service
public class WebBannerServiceImpl extends ServiceImpl<WebBannerMapper, WebBanner> implements IWebBannerService {

}
