/*
 * Serves REST endpoints under /owClassification/owClassification for paged listing, create, edit,
 * single and batch delete, lookup by id, and Excel export and import of OwClassification records.
 * Each CRUD handler passes the request data straight to the injected IOwClassificationService,
 * whose MyBatis-Plus IService methods do the database work, and wraps the outcome in a Result.
 * Export and import are handed to the JeecgController base class along with the entity class. The
 * controller keeps no state between calls beyond the injected service.
 */
package org.jeecg.modules.owClassification.controller;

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
import org.jeecg.modules.owClassification.entity.OwClassification;
import org.jeecg.modules.owClassification.service.IOwClassificationService;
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
 * @Description: ow_classification
 */
@Api(tags = "ow_classification")
@RestController
@RequestMapping("/owClassification/owClassification")
public class OwClassificationController extends JeecgController<OwClassification, IOwClassificationService> {
    private static final Logger log = LoggerFactory.getLogger(OwClassificationController.class);
	/**
	 * Injected service that the list, add, edit, delete and query handlers call; export and import
	 * go through the base class instead.
	 */
	@Autowired
	private IOwClassificationService owClassificationService;
	
	/**
	 * 分页列表查询
	 *
	 * @param owClassification
	 * @param pageNo
	 * @param pageSize
	 * @param req
	 * @return
	 */
	@ApiOperation(value = "ow_classification-分页列表查询", notes = "ow_classification-分页列表查询")
	@GetMapping(value = "/list")
	public Result<IPage<OwClassification>> queryPageList(OwClassification owClassification,
								   @RequestParam(name = "pageNo", defaultValue = "1") Integer pageNo,
								   @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
								   HttpServletRequest req) {
		// Query conditions are built from the fields bound into owClassification together with the
		// raw request parameter map, so filters arrive as ordinary query-string parameters.
		QueryWrapper<OwClassification> queryWrapper = QueryGenerator.initQueryWrapper(owClassification, req.getParameterMap());
		// pageNo is the 1-based page and pageSize its row count; with the defaults pageNo=1 and
		// pageSize=10 the first ten matching rows are requested.
		Page<OwClassification> page = new Page<OwClassification>(pageNo, pageSize);
		// One paged query returns the rows of this page together with the paging metadata that is
		// sent back in the Result.
		IPage<OwClassification> pageList = owClassificationService.page(page, queryWrapper);
		return Result.OK(pageList);
	}
	
	/**
	 *   添加
	 *
	 * @param owClassification
	 * @return
	 */
	@AutoLog(value = "ow_classification-添加")
	@ApiOperation(value = "ow_classification-添加", notes = "ow_classification-添加")
	@PostMapping(value = "/add")
	public Result<String> add(@RequestBody OwClassification owClassification) {
		// Inserts the request body as a new row; the reply text is fixed and does not depend on
		// the value save returns.
		owClassificationService.save(owClassification);
		return Result.OK("添加成功！");
	}
	
	/**
	 *  编辑
	 *
	 * @param owClassification
	 * @return
	 */
	@AutoLog(value = "ow_classification-编辑")
	@ApiOperation(value = "ow_classification-编辑", notes = "ow_classification-编辑")
	@RequestMapping(value = "/edit", method = {RequestMethod.PUT,RequestMethod.POST})
	public Result<String> edit(@RequestBody OwClassification owClassification) {
		// The row to change is located by the id carried inside the request body.
		owClassificationService.updateById(owClassification);
		return Result.OK("编辑成功!");
	}
	
	/**
	 *   通过id删除
	 *
	 * @param id
	 * @return
	 */
	@AutoLog(value = "ow_classification-通过id删除")
	@ApiOperation(value = "ow_classification-通过id删除", notes = "ow_classification-通过id删除")
	@DeleteMapping(value = "/delete")
	public Result<String> delete(@RequestParam(name = "id", required = true) String id) {
		owClassificationService.removeById(id);
		return Result.OK("删除成功!");
	}
	
	/**
	 *  批量删除
	 *
	 * @param ids
	 * @return
	 */
	@AutoLog(value = "ow_classification-批量删除")
	@ApiOperation(value = "ow_classification-批量删除", notes = "ow_classification-批量删除")
	@DeleteMapping(value = "/deleteBatch")
	public Result<String> deleteBatch(@RequestParam(name = "ids", required = true) String ids) {
		// ids is a comma-separated list, for example "a,b,c" becomes [a, b, c]; String.split drops
		// trailing empty pieces, so "a,b," also gives [a, b].
		this.owClassificationService.removeByIds(Arrays.asList(ids.split(",")));
		return Result.OK("批量删除成功!");
	}
	
	/**
	 * 通过id查询
	 *
	 * @param id
	 * @return
	 */
	@ApiOperation(value = "ow_classification-通过id查询", notes = "ow_classification-通过id查询")
	@GetMapping(value = "/queryById")
	public Result<OwClassification> queryById(@RequestParam(name = "id", required = true) String id) {
		OwClassification owClassification = owClassificationService.getById(id);
		// A missing row gives an error Result rather than an OK carrying null data.
		if (owClassification == null) {
			return Result.error("未找到对应数据");
		}
		return Result.OK(owClassification);
	}

  /**
   * 导出excel
   *
   * @param request
   * @param owClassification
   */
  @RequestMapping(value = "/exportXls")
  public ModelAndView exportXls(HttpServletRequest request, OwClassification owClassification) {
    // Export runs in JeecgController, with the entity bound from the request parameters, the
    // OwClassification class and the name "ow_classification".
    return super.exportXls(request, owClassification, OwClassification.class, "ow_classification");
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
    // Import is carried out by the base class, which is given OwClassification.class for the rows
    // it reads.
    return super.importExcel(request, response, OwClassification.class);
  }

}
