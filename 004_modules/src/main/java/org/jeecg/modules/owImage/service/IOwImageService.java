package org.jeecg.modules.owImage.service;

import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.modules.owImage.entity.OwImage;

/**
 * @Description: 图片表
 */
public interface IOwImageService extends IService<OwImage> {

}
