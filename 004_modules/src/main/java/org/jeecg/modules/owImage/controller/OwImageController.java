/*
 * Offers REST endpoints under /owImage/owImage to page through, add, edit, delete one or many,
 * fetch by id, and export or import OwImage records as Excel. The CRUD handlers forward request
 * data directly to the injected IOwImageService, relying on its MyBatis-Plus IService methods for
 * persistence, and return the outcome wrapped in a Result. Excel export and import are delegated
 * to the JeecgController base class along with the OwImage class. Nothing is stored between
 * requests apart from the injected service.
 */
package org.jeecg.modules.owImage.controller;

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
import org.jeecg.modules.owImage.entity.OwImage;
import org.jeecg.modules.owImage.service.IOwImageService;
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
 * @Description: ow_image
 */
@Api(tags = "ow_image")
@RestController
@RequestMapping("/owImage/owImage")
public class OwImageController extends JeecgController<OwImage, IOwImageService> {
    private static final Logger log = LoggerFactory.getLogger(OwImageController.class);
	/**
	 * Service called by every handler here except exportXls and importExcel, which use the base
	 * class.
	 */
	@Autowired
	private IOwImageService owImageService;
	
	/**
	 * 分页列表查询
	 *
	 * @param owImage
	 * @param pageNo
	 * @param pageSize
	 * @param req
	 * @return
	 */
	@ApiOperation(value = "ow_image-分页列表查询", notes = "ow_image-分页列表查询")
	@GetMapping(value = "/list")
	public Result<IPage<OwImage>> queryPageList(OwImage owImage,
								   @RequestParam(name = "pageNo", defaultValue = "1") Integer pageNo,
								   @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
								   HttpServletRequest req) {
		// Filters are taken from the fields bound into owImage plus every raw request parameter,
		// so a client narrows the list through query-string parameters.
		QueryWrapper<OwImage> queryWrapper = QueryGenerator.initQueryWrapper(owImage, req.getParameterMap());
		// Page numbering starts at 1; with no parameters given the defaults 1 and 10 fetch the
		// first ten rows.
		Page<OwImage> page = new Page<OwImage>(pageNo, pageSize);
		// Runs the filtered query for just this page and returns its rows with the paging
		// metadata.
		IPage<OwImage> pageList = owImageService.page(page, queryWrapper);
		return Result.OK(pageList);
	}
	
	/**
	 *   添加
	 *
	 * @param owImage
	 * @return
	 */
	@AutoLog(value = "ow_image-添加")
	@ApiOperation(value = "ow_image-添加", notes = "ow_image-添加")
	@PostMapping(value = "/add")
	public Result<String> add(@RequestBody OwImage owImage) {
		// Stores the body as a new row; the success message is fixed whatever save returns.
		owImageService.save(owImage);
		return Result.OK("添加成功！");
	}
	
	/**
	 *  编辑
	 *
	 * @param owImage
	 * @return
	 */
	@AutoLog(value = "ow_image-编辑")
	@ApiOperation(value = "ow_image-编辑", notes = "ow_image-编辑")
	@RequestMapping(value = "/edit", method = {RequestMethod.PUT,RequestMethod.POST})
	public Result<String> edit(@RequestBody OwImage owImage) {
		// The id inside the request body decides which row gets updated.
		owImageService.updateById(owImage);
		return Result.OK("编辑成功!");
	}
	
	/**
	 *   通过id删除
	 *
	 * @param id
	 * @return
	 */
	@AutoLog(value = "ow_image-通过id删除")
	@ApiOperation(value = "ow_image-通过id删除", notes = "ow_image-通过id删除")
	@DeleteMapping(value = "/delete")
	public Result<String> delete(@RequestParam(name = "id", required = true) String id) {
		// Deletes by primary key; the reply reads the same whether or not a row matched the id.
		owImageService.removeById(id);
		return Result.OK("删除成功!");
	}
	
	/**
	 *  批量删除
	 *
	 * @param ids
	 * @return
	 */
	@AutoLog(value = "ow_image-批量删除")
	@ApiOperation(value = "ow_image-批量删除", notes = "ow_image-批量删除")
	@DeleteMapping(value = "/deleteBatch")
	public Result<String> deleteBatch(@RequestParam(name = "ids", required = true) String ids) {
		// Splits on commas, so "x,y" deletes x and y in one call, and trailing commas as in "x,y,"
		// yield no empty ids because String.split discards them.
		this.owImageService.removeByIds(Arrays.asList(ids.split(",")));
		return Result.OK("批量删除成功!");
	}
	
	/**
	 * 通过id查询
	 *
	 * @param id
	 * @return
	 */
	@ApiOperation(value = "ow_image-通过id查询", notes = "ow_image-通过id查询")
	@GetMapping(value = "/queryById")
	public Result<OwImage> queryById(@RequestParam(name = "id", required = true) String id) {
		OwImage owImage = owImageService.getById(id);
		// An unknown id is answered with an error Result instead of an OK with null data.
		if (owImage == null) {
			return Result.error("未找到对应数据");
		}
		return Result.OK(owImage);
	}

  /**
   * 导出excel
   *
   * @param request
   * @param owImage
   */
  @RequestMapping(value = "/exportXls")
  public ModelAndView exportXls(HttpServletRequest request, OwImage owImage) {
    // Export is done by JeecgController using the bound owImage, the OwImage class and the name
    // "ow_image".
    return super.exportXls(request, owImage, OwImage.class, "ow_image");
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
    // The base class performs the import, given OwImage.class for the rows it reads.
    return super.importExcel(request, response, OwImage.class);
  }

}
