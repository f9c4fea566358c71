package org.jeecg.modules.owClassification.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.jeecg.modules.owClassification.entity.OwClassification;
import org.jeecg.modules.owClassification.mapper.OwClassificationMapper;
import org.jeecg.modules.owClassification.service.IOwClassificationService;
import org.springframework.stereotype.Service;

/**
 * @Description: ow_classification
 */
@Service
public class OwClassificationServiceImpl extends ServiceImpl<OwClassificationMapper, OwClassification> implements IOwClassificationService {

}
