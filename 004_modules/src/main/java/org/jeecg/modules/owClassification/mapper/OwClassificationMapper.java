package org.jeecg.modules.owClassification.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.jeecg.modules.owClassification.entity.OwClassification;

/**
 * @Description: ow_classification
 */
public interface OwClassificationMapper extends BaseMapper<OwClassification> {

}
