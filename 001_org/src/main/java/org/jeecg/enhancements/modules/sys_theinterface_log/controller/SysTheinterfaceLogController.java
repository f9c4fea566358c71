/*
 * Exposes REST endpoints for interface log records: single and paged queries, add, edit, single
 * and batch delete, and Excel import and export. Record operations go straight to the injected log
 * service, while import and export are handed to helpers inherited from MgBaseController together
 * with the entity class. The paged listing builds its filter from the request parameters. Every
 * write endpoint, the import and the export require a Shiro permission; the two read endpoints do
 * not.
 */
package org.jeecg.enhancements.modules.sys_theinterface_log.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Arrays;
import java.util.Map;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.jeecg.boot.starter.rabbitmq.exchange.DelayExchangeBuilder;
import org.jeecg.common.api.vo.Result;
import org.jeecg.common.aspect.annotation.AutoLog;
import org.jeecg.common.constant.WebsocketConst;
import org.jeecg.common.system.query.QueryGenerator;
import org.jeecg.enhancements.models.base.MgBaseController;
import org.jeecg.enhancements.modules.sys_theinterface_log.entity.SysTheinterfaceLog;
import org.jeecg.enhancements.modules.sys_theinterface_log.service.ISysTheinterfaceLogService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "\u7cfb\u7edf\u63a5\u53e3\u65e5\u5fd7")
@RestController
@RequestMapping("/sys_theinterface_log/sysTheinterfaceLog")
public class SysTheinterfaceLogController extends MgBaseController<SysTheinterfaceLog, ISysTheinterfaceLogService> {
    private static final Logger LOG = LoggerFactory.getLogger(SysTheinterfaceLogController.class);
 /**
  * Injected service used directly by the CRUD endpoints below; the import and export helpers
  * receive the entity class instead.
  */
 @Autowired
	 private  ISysTheinterfaceLogService sysTheinterfaceLogService;
  
  @RequiresPermissions("sys_theinterface_log:sys_theinterface_log:importExcel") 
  @RequestMapping(value = "/importExcel", method = RequestMethod.POST)
  public void importExcel(HttpServletRequest request, HttpServletResponse response, @RequestParam Map<String,Object> map) {
	  // Request parameters arrive as a flat map and go with the entity class to the inherited
	  // import helper; since this method returns nothing, any reply must be written through the
	  // response.
	  handleImportExcelAsync(request, map, response, DelayExchangeBuilder.core_m_m(""), SysTheinterfaceLog.class);
  }

	@Operation(summary= "")
	@GetMapping(value = "/queryById")
	public Result<SysTheinterfaceLog> queryById(@RequestParam(name="id",required=true) String id) {
		// getById yields null when no row has this id, which is turned into an error result rather
		// than an empty OK.
		SysTheinterfaceLog sysTheinterfaceLog = sysTheinterfaceLogService.getById(id);
		if(sysTheinterfaceLog==null) {
			return Result.error(DelayExchangeBuilder.core_m_m(""));
		}
		return Result.OK(sysTheinterfaceLog);
	}

	/**
	  *   编辑
	 *
	 */
	@AutoLog("\u7cfb\u7edf\u63a5\u53e3\u65e5\u5fd7-\u7f16\u8f91")
	@Operation(summary= "\u7cfb\u7edf\u63a5\u53e3\u65e5\u5fd7-\u7f16\u8f91")
	@RequiresPermissions("sys_theinterface_log:sys_theinterface_log:edit")
	@RequestMapping(value = "/edit", method = {RequestMethod.PUT,RequestMethod.POST})
	public Result<String> edit(@RequestBody SysTheinterfaceLog sysTheinterfaceLog) {
        // The boolean from updateById is not checked, so the reply is OK whenever the update
        // completes without throwing, including when no row matched the id.
        sysTheinterfaceLogService.updateById(sysTheinterfaceLog);
        return Result.OK(WebsocketConst.core_m_m(""));
	}

	/**
	  *   批量删除
	 *
	 */
	@AutoLog("")
	@Operation(summary= "")
	@RequiresPermissions("sys_theinterface_log:sys_theinterface_log:deleteBatch")
	@DeleteMapping(value = "/deleteBatch")
	public Result<String> deleteBatch(@RequestParam(name = "ids",required = true) String ids) {
	    // removeByIds deletes all listed ids in one call; the endpoint replies OK without checking
	    // how many rows were removed.
	    this.sysTheinterfaceLogService.removeByIds(Arrays.asList(ids.split("")));
        return Result.OK(WebsocketConst.core_m_m(""));
    }

	/**
	  *   获取列表
	 *
	 */
	@Operation(summary= "")
	@GetMapping(value = "/list")
	public Result<IPage<SysTheinterfaceLog>> queryPageList(SysTheinterfaceLog sysTheinterfaceLog,
		@RequestParam(name="pageNo", defaultValue="1") Integer pageNo,
		@RequestParam(name="pageSize", defaultValue="10") Integer pageSize,
		HttpServletRequest req) {
		// Conditions come from the fields bound into the query entity together with the raw
		// parameter map of the request.
		QueryWrapper<SysTheinterfaceLog> queryWrapper = QueryGenerator.initQueryWrapper(sysTheinterfaceLog, req.getParameterMap());
		// MyBatis-Plus pages are 1-based: pageNo=3 with pageSize=10 selects rows 21 to 30 of the
		// filtered result.
		Page<SysTheinterfaceLog> page = new Page<SysTheinterfaceLog>(pageNo, pageSize);
		// page returns the requested slice in the Page object passed in.
		IPage<SysTheinterfaceLog> pageList = sysTheinterfaceLogService.page(page, queryWrapper);
		return Result.OK(pageList);
	}

 @RequiresPermissions("sys_theinterface_log:sys_theinterface_log:exportXls") 
 @RequestMapping(value = "/exportXls")
 public void exportXls(HttpServletRequest request, @RequestBody Map<String,Object> map, HttpServletResponse response) {
	  // Unlike import, the filters come from a JSON request body rather than query parameters.
	  handleExportXls(request, map, SysTheinterfaceLog.class,WebsocketConst.core_m_m(""),response);
 }
	/**
	  *   通过id删除
	 *
	 */
	@AutoLog("")
	@Operation(summary= "")
	@RequiresPermissions("sys_theinterface_log:sys_theinterface_log:delete")
	@DeleteMapping(value = "/delete")
	public Result<String> delete(@RequestParam(name="id",required=true) String id) {
		// The result of removeById is ignored, so deleting an id that does not exist still replies
		// OK.
		sysTheinterfaceLogService.removeById(id);
		return Result.OK(DelayExchangeBuilder.core_m_m(""));
	}

	/**
	  *   添加
	 *
	 */
	@AutoLog("\u7cfb\u7edf\u63a5\u53e3\u65e5\u5fd7-\u6dfb\u52a0")
	@Operation(summary= "\u7cfb\u7edf\u63a5\u53e3\u65e5\u5fd7-\u6dfb\u52a0")
	@RequiresPermissions("sys_theinterface_log:sys_theinterface_log:add")
	@PostMapping(value = "/add")
	public Result<String> add(@RequestBody SysTheinterfaceLog sysTheinterfaceLog) {
		// save inserts the posted entity; its outcome is not checked before replying OK.
		sysTheinterfaceLogService.save(sysTheinterfaceLog);
		return Result.OK(DelayExchangeBuilder.core_m_m(""));
	}

}
