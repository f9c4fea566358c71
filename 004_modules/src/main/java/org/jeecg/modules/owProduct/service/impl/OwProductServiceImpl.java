package org.jeecg.modules.owProduct.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.jeecg.modules.owProduct.entity.OwProduct;
import org.jeecg.modules.owProduct.mapper.OwProductMapper;
import org.jeecg.modules.owProduct.service.IOwProductService;
import org.springframework.stereotype.Service;

/**
 * @Description: 产品列表
 */
@Service
public class OwProductServiceImpl extends ServiceImpl<OwProductMapper, OwProduct> implements IOwProductService {

}
