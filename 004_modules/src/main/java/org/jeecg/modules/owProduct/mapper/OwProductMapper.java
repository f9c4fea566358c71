package org.jeecg.modules.owProduct.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.jeecg.modules.owProduct.entity.OwProduct;

/**
 * @Description: 产品列表
 */
public interface OwProductMapper extends BaseMapper<OwProduct> {

}
