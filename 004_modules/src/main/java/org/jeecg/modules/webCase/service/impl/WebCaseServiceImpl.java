/*
 * Spring service bean for WebCase that inherits every generic CRUD operation from MyBatis-Plus
 * ServiceImpl and uses WebCaseMapper for database access.
 */
package org.jeecg.modules.webCase.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.jeecg.modules.webCase.entity.WebCase;
import org.jeecg.modules.webCase.mapper.WebCaseMapper;
import org.jeecg.modules.webCase.service.IWebCaseService;
import org.springframework.stereotype.Service;

@Service
public class WebCaseServiceImpl extends ServiceImpl<WebCaseMapper, WebCase> implements IWebCaseService {

}
