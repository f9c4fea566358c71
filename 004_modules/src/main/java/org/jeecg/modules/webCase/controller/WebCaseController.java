/*
 * Handles HTTP requests under /webCase/webCase for WebCase records: filtered paged listing,
 * create, update, single and batch delete, and fetch by id. Every one of these turns the request
 * into a WebCase or id values, delegates to IWebCaseService once, and returns the outcome inside a
 * Result. The spreadsheet-style export and import endpoints pass WebCase.class and the request on
 * to JeecgController, which this class extends.
 */
package org.jeecg.modules.webCase.controller;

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
import org.jeecg.modules.webCase.entity.WebCase;
import org.jeecg.modules.webCase.service.IWebCaseService;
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
 * @Description: 项目案例
 */
@Api(tags="项目案例")
@RestController
@RequestMapping("/webCase/webCase")
public class WebCaseController extends JeecgController<WebCase, IWebCaseService> {
	private static final Logger log = LoggerFactory.getLogger(WebCaseController.class);
	/**
	 * MyBatis-Plus service for WebCase, injected by Spring and used for all reads and writes here.
	 */
	@Autowired
	private IWebCaseService webCaseService;
	
	/**
	 * 分页列表查询
	 *
	 * @param webCase
	 * @param pageNo
	 * @param pageSize
	 * @param req
	 * @return
	 */
	@ApiOperation(value="项目案例-分页列表查询", notes="项目案例-分页列表查询")
	@GetMapping(value = "/list")
	public Result<IPage<WebCase>> queryPageList(WebCase webCase,
								  @RequestParam(name="pageNo", defaultValue="1") Integer pageNo,
								  @RequestParam(name="pageSize", defaultValue="10") Integer pageSize,
								  HttpServletRequest req) {
		// Filters combine the WebCase fields bound from the query string with the raw parameter
		// map of the request.
		QueryWrapper<WebCase> queryWrapper = QueryGenerator.initQueryWrapper(webCase, req.getParameterMap());
		// Page numbers start at 1; pageNo=2 with pageSize=10 selects rows 11 to 20.
		Page<WebCase> page = new Page<WebCase>(pageNo, pageSize);
		// Only the requested page of matching rows is fetched, wrapped in an IPage with its paging
		// metadata.
		IPage<WebCase> pageList = webCaseService.page(page, queryWrapper);
		return Result.OK(pageList);
	}
	
	/**
	 *   添加
	 *
	 * @param webCase
	 * @return
	 */
	@AutoLog(value = "项目案例-添加")
	@ApiOperation(value="项目案例-添加", notes="项目案例-添加")
	@PostMapping(value = "/add")
	public Result<String> add(@RequestBody WebCase webCase) {
		webCaseService.save(webCase);
		return Result.OK("添加成功！");
	}
	
	/**
	 *  编辑
	 *
	 * @param webCase
	 * @return
	 */
	@AutoLog(value = "项目案例-编辑")
	@ApiOperation(value="项目案例-编辑", notes="项目案例-编辑")
	@RequestMapping(value = "/edit", method = {RequestMethod.PUT,RequestMethod.POST})
	public Result<String> edit(@RequestBody WebCase webCase) {
		// updateById locates the row by the id inside the JSON body; edit also answers PUT as well
		// as POST.
		webCaseService.updateById(webCase);
		return Result.OK("编辑成功!");
	}
	
	/**
	 *   通过id删除
	 *
	 * @param id
	 * @return
	 */
	@AutoLog(value = "项目案例-通过id删除")
	@ApiOperation(value="项目案例-通过id删除", notes="项目案例-通过id删除")
	@DeleteMapping(value = "/delete")
	public Result<String> delete(@RequestParam(name="id",required=true) String id) {
		// Removes the single row whose primary key equals id.
		webCaseService.removeById(id);
		return Result.OK("删除成功!");
	}
	
	/**
	 *  批量删除
	 *
	 * @param ids
	 * @return
	 */
	@AutoLog(value = "项目案例-批量删除")
	@ApiOperation(value="项目案例-批量删除", notes="项目案例-批量删除")
	@DeleteMapping(value = "/deleteBatch")
	public Result<String> deleteBatch(@RequestParam(name="ids",required=true) String ids) {
		// Comma-separated ids become a list for one batch removal; "x,y" yields two ids, and
		// "x,y,," still yields two since split discards trailing empty strings.
		webCaseService.removeByIds(Arrays.asList(ids.split(",")));
		return Result.OK("批量删除成功!");
	}
	
	/**
	 * 通过id查询
	 *
	 * @param id
	 * @return
	 */
	@ApiOperation(value="项目案例-通过id查询", notes="项目案例-通过id查询")
	@GetMapping(value = "/queryById")
	public Result<WebCase> queryById(@RequestParam(name="id",required=true) String id) {
		WebCase webCase = webCaseService.getById(id);
		// A null from getById means no row has that id, so the caller gets an error Result rather
		// than an OK with no data.
		if (webCase == null) {
			return Result.error("未找到对应数据");
		}
		return Result.OK(webCase);
	}
	
	/**
	 * 导出excel
	 *
	 * @param request
	 * @param webCase
	 */
	@RequestMapping("/exportXls")
	public ModelAndView exportXls(HttpServletRequest request, WebCase webCase) {
		// The inherited export receives the request, the bound WebCase used as a filter, the
		// entity class and a title.
		return super.exportXls(request, webCase, WebCase.class, "项目案例");
	}
	
	/**
	 * excel 导入
	 *
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "/importExcel", method = RequestMethod.POST)
	public Result<?> importExcel(HttpServletRequest request, HttpServletResponse response) {
		// Import is left entirely to JeecgController, with WebCase as the target entity class.
		return super.importExcel(request, response, WebCase.class);
	}

}
