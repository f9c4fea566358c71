package org.jeecg.modules.owImage.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.jeecg.modules.owImage.entity.OwImage;

/**
 * @Description: 图片表
 */
public interface OwImageMapper extends BaseMapper<OwImage> {

}
