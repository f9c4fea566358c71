/*
 * Exposes HotelCategory records over REST under /hotelcategory/hotelCategory. The endpoints cover
 * paged listing, add, edit, delete by id or by a comma-separated id list, lookup by id, and Excel
 * export and import. CRUD calls go through the injected hotelCategoryService, and each result is
 * wrapped in Result. The Excel endpoints pass the request and the HotelCategory class to the
 * JeecgController base class, which does the work. The controller shares no state between requests
 * beyond the service.
 */
package org.jeecg.modules.hotelcategory.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Arrays;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;

import org.jeecg.common.api.vo.Result;
import org.jeecg.common.aspect.annotation.AutoLog;
import org.jeecg.common.system.base.controller.JeecgController;
import org.jeecg.common.system.query.QueryGenerator;
import org.jeecg.modules.hotelcategory.entity.HotelCategory;
import org.jeecg.modules.hotelcategory.service.IHotelCategoryService;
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
 * @Description: hotel_category
 */
@Api(tags="hotel_category")
@RestController
@RequestMapping("/hotelcategory/hotelCategory")
@Slf4j
public class HotelCategoryController extends JeecgController<HotelCategory, IHotelCategoryService> {
	/**
	 * Spring injects this service, and the list, add, edit, delete and query handlers use it
	 * directly.
	 */
	@Autowired
	private IHotelCategoryService hotelCategoryService;
	
	/**
	 * 分页列表查询
	 *
	 * @param hotelCategory
	 * @param pageNo
	 * @param pageSize
	 * @param req
	 * @return
	 */
	@ApiOperation(value="hotel_category-分页列表查询", notes="hotel_category-分页列表查询")
	@GetMapping(value = "/list")
	public Result<IPage<HotelCategory>> queryPageList(HotelCategory hotelCategory,
								   @RequestParam(name = "pageNo", defaultValue = "1") Integer pageNo,
								   @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
								   HttpServletRequest req) {
		// The query is built from the bound hotelCategory fields and the full request parameter
		// map together.
		QueryWrapper<HotelCategory> queryWrapper = QueryGenerator.initQueryWrapper(hotelCategory, req.getParameterMap());
		// Page numbers start at 1. With pageNo=2 and pageSize=10, the query returns rows 11 to 20.
		Page<HotelCategory> page = new Page<HotelCategory>(pageNo, pageSize);
		// The service runs the paged query and returns both the records and the paging data in one
		// IPage.
		IPage<HotelCategory> pageList = hotelCategoryService.page(page, queryWrapper);
		return Result.OK(pageList);
	}
	
	/**
	 * 添加
	 *
	 * @param hotelCategory
	 * @return
	 */
	@AutoLog(value = "hotel_category-添加")
	@ApiOperation(value="hotel_category-添加", notes="hotel_category-添加")
	@PostMapping(value = "/add")
	public Result<String> add(@RequestBody HotelCategory hotelCategory) {
		// The value save returns is ignored, so the success text is sent unless save throws.
		hotelCategoryService.save(hotelCategory);
		return Result.OK("添加成功！");
	}
	
	/**
	 * 编辑
	 *
	 * @param hotelCategory
	 * @return
	 */
	@AutoLog(value = "hotel_category-编辑")
	@ApiOperation(value="hotel_category-编辑", notes="hotel_category-编辑")
	@RequestMapping(value = "/edit", method = {RequestMethod.PUT,RequestMethod.POST})
	public Result<String> edit(@RequestBody HotelCategory hotelCategory) {
		// The id field in the body selects which row is updated.
		hotelCategoryService.updateById(hotelCategory);
		return Result.OK("编辑成功!");
	}
	
	/**
	 * 通过id删除
	 *
	 * @param id
	 * @return
	 */
	@AutoLog(value = "hotel_category-通过id删除")
	@ApiOperation(value="hotel_category-通过id删除", notes="hotel_category-通过id删除")
	@DeleteMapping(value = "/delete")
	public Result<String> delete(@RequestParam(name = "id", required = true) String id) {
		// Deleting an id that matches no row still produces the success reply.
		hotelCategoryService.removeById(id);
		return Result.OK("删除成功!");
	}
	
	/**
	 * 批量删除
	 *
	 * @param ids
	 * @return
	 */
	@AutoLog(value = "hotel_category-批量删除")
	@ApiOperation(value="hotel_category-批量删除", notes="hotel_category-批量删除")
	@DeleteMapping(value = "/deleteBatch")
	public Result<String> deleteBatch(@RequestParam(name = "ids", required = true) String ids) {
		// Splitting "x,y" gives two ids. A trailing comma adds nothing, because split discards
		// trailing empty strings.
		this.hotelCategoryService.removeByIds(Arrays.asList(ids.split(",")));
		return Result.OK("批量删除成功!");
	}
	
	/**
	 * 通过id查询
	 *
	 * @param id
	 * @return
	 */
	@ApiOperation(value="hotel_category-通过id查询", notes="hotel_category-通过id查询")
	@GetMapping(value = "/queryById")
	public Result<HotelCategory> queryById(@RequestParam(name = "id", required = true) String id) {
		HotelCategory hotelCategory = hotelCategoryService.getById(id);
		// A null from getById means no row has that id, so the caller gets an error message
		// instead of data.
		if (hotelCategory == null) {
			return Result.error("未找到对应数据");
		}
		return Result.OK(hotelCategory);
	}

  /**
  * 导出excel
  *
  * @param request
  * @param hotelCategory
  */
  @RequestMapping(value = "/exportXls")
  public ModelAndView exportXls(HttpServletRequest request, HotelCategory hotelCategory) {
      // Export is done by the base class, which gets the request, the filter entity, the entity
      // class and the title "hotel_category".
      return super.exportXls(request, hotelCategory, HotelCategory.class, "hotel_category");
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
      // The base class parses the uploaded Excel file from the request into HotelCategory rows.
      return super.importExcel(request, response, HotelCategory.class);
  }

}
