package org.jeecg.modules.owProduct.service;

import com.baomidou.mybatisplus.extension.service.IService;

import org.jeecg.modules.owProduct.entity.OwProduct;

/**
 * @Description: 产品列表
 */
public interface IOwProductService extends IService<OwProduct> {

}
