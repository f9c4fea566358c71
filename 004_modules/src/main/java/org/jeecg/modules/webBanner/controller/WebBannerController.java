/*
 * Serves HTTP endpoints under /webBanner/webBanner for WebBanner records: a paged, filtered list,
 * add, edit, delete by one id or by a comma-separated id list, and lookup by id. Each of these
 * binds the request to an entity or to ids, makes one call on the injected IWebBannerService, and
 * wraps the outcome in a Result. Export and import hand the request to the inherited
 * JeecgController methods along with WebBanner.class.
 */
package org.jeecg.modules.webBanner.controller;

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
import org.jeecg.modules.webBanner.entity.WebBanner;
import org.jeecg.modules.webBanner.service.IWebBannerService;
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
 * @Description: 网站banner图
 */
@Api(tags="网站banner图")
@RestController
@RequestMapping("/webBanner/webBanner")
public class WebBannerController extends JeecgController<WebBanner, IWebBannerService> {
	private static final Logger log = LoggerFactory.getLogger(WebBannerController.class);
	/**
	 * Injected MyBatis-Plus service for WebBanner; every data access in this controller goes
	 * through it.
	 */
	@Autowired
	private IWebBannerService webBannerService;
	
	/**
	 * 分页列表查询
	 *
	 * @param webBanner
	 * @param pageNo
	 * @param pageSize
	 * @param req
	 * @return
	 */
	@ApiOperation(value="网站banner图-分页列表查询", notes="网站banner图-分页列表查询")
	@GetMapping(value = "/list")
	public Result<IPage<WebBanner>> queryPageList(WebBanner webBanner,
								  @RequestParam(name="pageNo", defaultValue="1") Integer pageNo,
								  @RequestParam(name="pageSize", defaultValue="10") Integer pageSize,
								  HttpServletRequest req) {
		// The wrapper is built from both the fields Spring bound onto webBanner and the full
		// request parameter map.
		QueryWrapper<WebBanner> queryWrapper = QueryGenerator.initQueryWrapper(webBanner, req.getParameterMap());
		// pageNo is 1-based; with the defaults (1, 10) the first ten rows come back, and pageNo=3
		// gives rows 21 to 30.
		Page<WebBanner> page = new Page<WebBanner>(pageNo, pageSize);
		// Runs the filtered query for just that page; the IPage holds the rows plus page metadata.
		IPage<WebBanner> pageList = webBannerService.page(page, queryWrapper);
		return Result.OK(pageList);
	}
	
	/**
	 *   添加
	 *
	 * @param webBanner
	 * @return
	 */
	@AutoLog(value = "网站banner图-添加")
	@ApiOperation(value="网站banner图-添加", notes="网站banner图-添加")
	@PostMapping(value = "/add")
	public Result<String> add(@RequestBody WebBanner webBanner) {
		webBannerService.save(webBanner);
		return Result.OK("添加成功！");
	}
	
	/**
	 *  编辑
	 *
	 * @param webBanner
	 * @return
	 */
	@AutoLog(value = "网站banner图-编辑")
	@ApiOperation(value="网站banner图-编辑", notes="网站banner图-编辑")
	@RequestMapping(value = "/edit", method = {RequestMethod.PUT,RequestMethod.POST})
	public Result<String> edit(@RequestBody WebBanner webBanner) {
		// The row to change is chosen by the primary key carried in the request body.
		webBannerService.updateById(webBanner);
		return Result.OK("编辑成功!");
	}
	
	/**
	 *   通过id删除
	 *
	 * @param id
	 * @return
	 */
	@AutoLog(value = "网站banner图-通过id删除")
	@ApiOperation(value="网站banner图-通过id删除", notes="网站banner图-通过id删除")
	@DeleteMapping(value = "/delete")
	public Result<String> delete(@RequestParam(name="id",required=true) String id) {
		webBannerService.removeById(id);
		return Result.OK("删除成功!");
	}
	
	/**
	 *  批量删除
	 *
	 * @param ids
	 * @return
	 */
	@AutoLog(value = "网站banner图-批量删除")
	@ApiOperation(value="网站banner图-批量删除", notes="网站banner图-批量删除")
	@DeleteMapping(value = "/deleteBatch")
	public Result<String> deleteBatch(@RequestParam(name="ids",required=true) String ids) {
		// The ids string is split on commas and removed in one batch; "a1,b2,c3" gives three ids,
		// while "a1,b2," gives two because split drops trailing empty parts.
		webBannerService.removeByIds(Arrays.asList(ids.split(",")));
		return Result.OK("批量删除成功!");
	}
	
	/**
	 * 通过id查询
	 *
	 * @param id
	 * @return
	 */
	@ApiOperation(value="网站banner图-通过id查询", notes="网站banner图-通过id查询")
	@GetMapping(value = "/queryById")
	public Result<WebBanner> queryById(@RequestParam(name="id",required=true) String id) {
		WebBanner webBanner = webBannerService.getById(id);
		// getById yields null when no row has that id, and that case becomes an error Result
		// instead of an OK with an empty body.
		if (webBanner == null) {
			return Result.error("未找到对应数据");
		}
		return Result.OK(webBanner);
	}
	
	/**
	 * 导出excel
	 *
	 * @param request
	 * @param webBanner
	 */
	@RequestMapping("/exportXls")
	public ModelAndView exportXls(HttpServletRequest request, WebBanner webBanner) {
		return super.exportXls(request, webBanner, WebBanner.class, "网站banner图");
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
		// The inherited JeecgController import does the work; this endpoint only fixes WebBanner
		// as the target class and accepts POST alone.
		return super.importExcel(request, response, WebBanner.class);
	}

}
