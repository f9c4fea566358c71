package org.jeecg.modules.owImage.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.jeecg.modules.owImage.entity.OwImage;
import org.jeecg.modules.owImage.mapper.OwImageMapper;
import org.jeecg.modules.owImage.service.IOwImageService;
import org.springframework.stereotype.Service;

/**
 * @Description: 图片表
 */
@Service
public class OwImageServiceImpl extends ServiceImpl<OwImageMapper, OwImage> implements IOwImageService {

}
