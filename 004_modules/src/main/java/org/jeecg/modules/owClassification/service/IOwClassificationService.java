package org.jeecg.modules.owClassification.service;

import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.modules.owClassification.entity.OwClassification;

/**
 * @Description: ow_classification
 */
public interface IOwClassificationService extends IService<OwClassification> {

}
