/*
 * Provides REST endpoints under /hotelcategoryitem/hotelCategoryItem to list, create, edit,
 * delete, fetch, export and import HotelCategoryItem records. Each CRUD handler takes the data
 * Spring binds from the request, hands it straight to the injected IHotelCategoryItemService, a
 * MyBatis-Plus service, and wraps the outcome in a Result. The controller keeps no per-request
 * state. Excel export and import are passed up to the JeecgController superclass together with the
 * entity class.
 */
package org.jeecg.modules.hotelcategoryitem.controller;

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
import org.jeecg.modules.hotelcategoryitem.entity.HotelCategoryItem;
import org.jeecg.modules.hotelcategoryitem.service.IHotelCategoryItemService;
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
 * @Description: hotel_category_item
 */
@Api(tags="hotel_category_item")
@RestController
@RequestMapping("/hotelcategoryitem/hotelCategoryItem")
public class HotelCategoryItemController extends JeecgController<HotelCategoryItem, IHotelCategoryItemService> {
	private static final Logger log = LoggerFactory.getLogger(HotelCategoryItemController.class);
	/**
	 * Every CRUD handler below goes through this service; export and import call the superclass
	 * instead.
	 */
	@Autowired
	private IHotelCategoryItemService hotelCategoryItemService;
	
	/**
	 * 分页列表查询
	 *
	 * @param hotelCategoryItem
	 * @param pageNo
	 * @param pageSize
	 * @param req
	 * @return
	 */
	@ApiOperation(value="hotel_category_item-分页列表查询", notes="hotel_category_item-分页列表查询")
	@GetMapping(value = "/list")
	public Result<IPage<HotelCategoryItem>> queryPageList(HotelCategoryItem hotelCategoryItem,
								   @RequestParam(name="pageNo", defaultValue="1") Integer pageNo,
								   @RequestParam(name="pageSize", defaultValue="10") Integer pageSize,
								   HttpServletRequest req) {
		// The filter combines the fields Spring bound onto hotelCategoryItem from the query string
		// with the whole raw parameter map, so extra request parameters reach QueryGenerator as
		// well.
		QueryWrapper<HotelCategoryItem> queryWrapper = QueryGenerator.initQueryWrapper(hotelCategoryItem, req.getParameterMap());
		// MyBatis-Plus pages are 1-based. With the defaults pageNo=1 and pageSize=10 the first ten
		// rows come back; pageNo=3 skips 20 rows and returns rows 21 to 30.
		Page<HotelCategoryItem> page = new Page<HotelCategoryItem>(pageNo, pageSize);
		// The returned IPage holds the rows of the requested page along with its paging fields,
		// and the client receives it inside Result.OK.
		IPage<HotelCategoryItem> pageList = hotelCategoryItemService.page(page, queryWrapper);
		return Result.OK(pageList);
	}
	
	/**
	 * 添加
	 *
	 * @param hotelCategoryItem
	 * @return
	 */
	@AutoLog(value = "hotel_category_item-添加")
	@ApiOperation(value="hotel_category_item-添加", notes="hotel_category_item-添加")
	@PostMapping(value = "/add")
	public Result<String> add(@RequestBody HotelCategoryItem hotelCategoryItem) {
		// The body is inserted as a new row. If the database call throws, the exception propagates
		// and the success reply is never built.
		hotelCategoryItemService.save(hotelCategoryItem);
		return Result.OK("添加成功！");
	}
	
	/**
	 * 编辑
	 *
	 * @param hotelCategoryItem
	 * @return
	 */
	@AutoLog(value = "hotel_category_item-编辑")
	@ApiOperation(value="hotel_category_item-编辑", notes="hotel_category_item-编辑")
	@RequestMapping(value = "/edit", method = {RequestMethod.PUT,RequestMethod.POST})
	public Result<String> edit(@RequestBody HotelCategoryItem hotelCategoryItem) {
		// updateById finds the row by the entity's primary key, so the request body must carry the
		// id of an existing record for any row to change.
		hotelCategoryItemService.updateById(hotelCategoryItem);
		return Result.OK("编辑成功!");
	}



	/**
	 *   通过id删除
	 *
	 * @param id
	 * @return
	 */
	@AutoLog(value = "hotel_category_item-通过id删除")
	@ApiOperation(value="hotel_category_item-通过id删除", notes="hotel_category_item-通过id删除")
	@DeleteMapping(value = "/delete")
	public Result<String> delete(@RequestParam(name="id",required=true) String id) {
		// Deletes the row whose primary key equals id. Because id is required, Spring rejects a
		// request without it before this method runs.
		hotelCategoryItemService.removeById(id);
		return Result.OK("删除成功!");
	}

	/**
	 * 批量删除
	 */
	@AutoLog(value = "hotel_category_item-批量删除")
	@ApiOperation(value="hotel_category_item-批量删除", notes="hotel_category_item-批量删除")
	@DeleteMapping(value = "/deleteBatch")
	public Result<String> deleteBatch(@RequestParam(name="ids",required=true) String ids) {
		// ids is a comma-separated key list: "a,b,c" becomes three keys. A trailing comma, as in
		// "a,b,", adds no key because String.split drops trailing empty strings.
		this.hotelCategoryItemService.removeByIds(Arrays.asList(ids.split(",")));
		return Result.OK("批量删除成功!");
	}

	/**
	 * 通过id查询
	 *
	 * @param id
	 * @return
	 */
	@ApiOperation(value="hotel_category_item-通过id查询", notes="hotel_category_item-通过id查询")
	@GetMapping(value = "/queryById")
	public Result<HotelCategoryItem> queryById(@RequestParam(name="id",required=true) String id) {
		HotelCategoryItem hotelCategoryItem = hotelCategoryItemService.getById(id);
		// getById returns null for an unknown id, and that case becomes an error Result rather
		// than an OK Result carrying null data.
		if(hotelCategoryItem==null) {
			return Result.error("未找到对应数据");
		}
		return Result.OK(hotelCategoryItem);
	}

    /**
    * 导出excel
    *
    * @param request
    * @param hotelCategoryItem
    */
    @RequestMapping(value = "/exportXls")
    public ModelAndView exportXls(HttpServletRequest request, HotelCategoryItem hotelCategoryItem) {
        // The bound entity is passed as the export filter along with the class and the table-name
        // string; building the spreadsheet is left to JeecgController.
        return super.exportXls(request, hotelCategoryItem, HotelCategoryItem.class, "hotel_category_item");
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
        // Parsing and storing the upload is left to JeecgController, which receives the request,
        // the response and HotelCategoryItem.class.
        return super.importExcel(request, response, HotelCategoryItem.class);
    }

}
