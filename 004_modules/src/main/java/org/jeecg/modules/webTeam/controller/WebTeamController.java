/*
 * Serves REST endpoints under /webTeam/webTeam to page through, add, edit, fetch by id, delete
 * singly or in bulk, and export or import WebTeam records as spreadsheets. Request data arrives as
 * bound query parameters or a JSON body, goes to the injected IWebTeamService, and comes back
 * wrapped in a Result. The spreadsheet endpoints only forward to the inherited JeecgController
 * methods with the entity class. No state is kept apart from the injected service, so endpoints
 * can be called in any order.
 */
package org.jeecg.modules.webTeam.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Arrays;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.jeecg.common.api.vo.Result;
import org.jeecg.common.aspect.annotation.AutoLog;
import org.jeecg.common.system.base.controller.JeecgController;
import org.jeecg.common.system.query.QueryGenerator;
import org.jeecg.modules.webTeam.entity.WebTeam;
import org.jeecg.modules.webTeam.service.IWebTeamService;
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
import org.springframework.web.servlet.ModelAndView;

 /**
 * @Description: 团队介绍
 */
@Api(tags="团队介绍")
@RestController
@RequestMapping("/webTeam/webTeam")
public class WebTeamController extends JeecgController<WebTeam, IWebTeamService> {
	private static final Logger log = LoggerFactory.getLogger(WebTeamController.class);
	/**
	 * All CRUD handlers here use this service; the spreadsheet handlers rely on the superclass
	 * instead.
	 */
	@Autowired
	private IWebTeamService webTeamService;
	
	/**
	 * 分页列表查询
	 *
	 * @param webTeam
	 * @param pageNo
	 * @param pageSize
	 * @param req
	 * @return
	 */
	@ApiOperation(value="团队介绍-分页列表查询", notes="团队介绍-分页列表查询")
	@GetMapping(value = "/list")
	public Result<IPage<WebTeam>> queryPageList(WebTeam webTeam,
								   @RequestParam(name="pageNo", defaultValue="1") Integer pageNo,
								   @RequestParam(name="pageSize", defaultValue="10") Integer pageSize,
								   HttpServletRequest req) {
		// Query conditions are derived from the fields bound onto webTeam and from every parameter
		// in the request map.
		QueryWrapper<WebTeam> queryWrapper = QueryGenerator.initQueryWrapper(webTeam, req.getParameterMap());
		// Page numbers start at 1: pageNo=3 with pageSize=10 requests rows 21 to 30, and without
		// either parameter the first ten rows are requested.
		Page<WebTeam> page = new Page<WebTeam>(pageNo, pageSize);
		IPage<WebTeam> pageList = webTeamService.page(page, queryWrapper);
		return Result.OK(pageList);
	}
	
	/**
	 *   添加
	 *
	 * @param webTeam
	 * @return
	 */
	@AutoLog(value = "团队介绍-添加")
	@ApiOperation(value="团队介绍-添加", notes="团队介绍-添加")
	@PostMapping(value = "/add")
	public Result<String> add(@RequestBody WebTeam webTeam) {
		// Replies with the success text regardless of what save returns.
		webTeamService.save(webTeam);
		return Result.OK("添加成功！");
	}
	
	/**
	 *  编辑
	 *
	 * @param webTeam
	 * @return
	 */
	@AutoLog(value = "团队介绍-编辑")
	@ApiOperation(value="团队介绍-编辑", notes="团队介绍-编辑")
	@RequestMapping(value = "/edit", method = {RequestMethod.PUT,RequestMethod.POST})
	public Result<String> edit(@RequestBody WebTeam webTeam) {
		// The row updated is the one whose id appears in the posted body.
		webTeamService.updateById(webTeam);
		return Result.OK("编辑成功!");
	}
	
	/**
	 *  删除
	 *
	 * @param id
	 * @return
	 */
	@AutoLog(value = "团队介绍-通过id删除")
	@ApiOperation(value="团队介绍-通过id删除", notes="团队介绍-通过id删除")
	@DeleteMapping(value = "/delete")
	public Result<String> delete(@RequestParam(name="id",required=true) String id) {
		// The result of removeById is discarded, so an unknown id still gets the success reply.
		webTeamService.removeById(id);
		return Result.OK("删除成功!");
	}
	
	/**
	 *  批量删除
	 *
	 * @param ids
	 * @return
	 */
	@AutoLog(value = "团队介绍-批量删除")
	@ApiOperation(value="团队介绍-批量删除", notes="团队介绍-批量删除")
	@DeleteMapping(value = "/deleteBatch")
	public Result<String> deleteBatch(@RequestParam(name="ids",required=true) String ids) {
		// Ids are taken exactly as split on commas: "x,y" gives two ids, a trailing comma adds
		// nothing, and surrounding spaces stay part of each id.
		this.webTeamService.removeByIds(Arrays.asList(ids.split(",")));
		return Result.OK("批量删除成功!");
	}
	
	/**
	 * 通过id查询
	 *
	 * @param id
	 * @return
	 */
	@ApiOperation(value="团队介绍-通过id查询", notes="团队介绍-通过id查询")
	@GetMapping(value = "/queryById")
	public Result<WebTeam> queryById(@RequestParam(name="id",required=true) String id) {
		WebTeam webTeam = webTeamService.getById(id);
		// A null lookup becomes an error Result rather than an OK Result with an empty payload.
		if(webTeam==null) {
			return Result.error("未找到对应数据");
		}
		return Result.OK(webTeam);
	}

    /**
    * 导出excel
    *
    * @param request
    * @param webTeam
    */
    @RequestMapping(value = "/exportXls")
    public ModelAndView exportXls(HttpServletRequest request, WebTeam webTeam) {
        // Forwards the bound filter object, the entity class and the module title to the inherited
        // exporter.
        return super.exportXls(request, webTeam, WebTeam.class, "团队介绍");
    }

    /**
      * 通过excel导入数据
    *
    * @param request
    * @param response
    * @return
    */
    @RequestMapping(value = "/importExcel", method = RequestMethod.POST)
    public Result<?> importExcel(HttpServletRequest request, HttpServletResponse response) {
        // Forwards request and response to the inherited importer, with WebTeam.class naming the
        // entity type.
        return super.importExcel(request, response, WebTeam.class);
    }

}
