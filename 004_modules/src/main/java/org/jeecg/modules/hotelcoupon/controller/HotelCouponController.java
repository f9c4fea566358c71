/*
 * Serves REST endpoints under /hotelcoupon/hotelCoupon for paged listing, create, edit, delete,
 * batch delete, fetch by id, Excel export and Excel import of HotelCoupon records. The CRUD
 * handlers pass request data to the injected IHotelCouponService and wrap the outcome in a Result.
 * Export and import go to the JeecgController base class with the HotelCoupon type. The handlers
 * keep no mutable state of their own, so they can be called in any order.
 */
package org.jeecg.modules.hotelcoupon.controller;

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
import org.jeecg.modules.hotelcoupon.entity.HotelCoupon;
import org.jeecg.modules.hotelcoupon.service.IHotelCouponService;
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
 * @Description: hotel_coupon
 */
@Api(tags="hotel_coupon")
@RestController
@RequestMapping("/hotelcoupon/hotelCoupon")
public class HotelCouponController extends JeecgController<HotelCoupon, IHotelCouponService> {

	private static final Logger log = LoggerFactory.getLogger(HotelCouponController.class);
	 /**
	  * Spring injects this service, and every CRUD handler below reads and writes through it.
	  */
	 @Autowired
	private IHotelCouponService hotelCouponService;
	
	/**
	 * 分页列表查询
	 *
	 * @param hotelCoupon
	 * @param pageNo
	 * @param pageSize
	 * @param req
	 * @return
	 */
	@ApiOperation(value="hotel_coupon-分页列表查询", notes="hotel_coupon-分页列表查询")
	@GetMapping(value = "/list")
	public Result<IPage<HotelCoupon>> queryPageList(HotelCoupon hotelCoupon,
								   @RequestParam(name="pageNo", defaultValue="1") Integer pageNo,
								   @RequestParam(name="pageSize", defaultValue="10") Integer pageSize, 
								   HttpServletRequest req) {
		// The conditions come from both the fields bound into hotelCoupon and the raw request
		// parameter map, so query-string values feed the filter.
		QueryWrapper<HotelCoupon> queryWrapper = QueryGenerator.initQueryWrapper(hotelCoupon, req.getParameterMap());
		// Page numbers start at 1: the defaults pageNo=1 and pageSize=10 fetch the first ten
		// matching rows, and pageNo=3 covers rows 21 to 30.
		Page<HotelCoupon> page = new Page<HotelCoupon>(pageNo, pageSize);
		// The filtered query is run for just that slice and returned inside an IPage.
		IPage<HotelCoupon> pageList = hotelCouponService.page(page, queryWrapper);
		return Result.OK(pageList);
	}
	
	/**
	 *   添加
	 *
	 * @param hotelCoupon
	 * @return
	 */
	@AutoLog(value = "hotel_coupon-添加")
	@ApiOperation(value="hotel_coupon-添加", notes="hotel_coupon-添加")
	@PostMapping(value = "/add")
	public Result<String> add(@RequestBody HotelCoupon hotelCoupon) {
		// The record is inserted as sent, and the boolean from save is not read. An exception
		// still ends the request before the reply.
		hotelCouponService.save(hotelCoupon);
		return Result.OK("添加成功！");
	}
	
	/**
	 *  编辑
	 *
	 * @param hotelCoupon
	 * @return
	 */
	@AutoLog(value = "hotel_coupon-编辑")
	@ApiOperation(value="hotel_coupon-编辑", notes="hotel_coupon-编辑")
	@RequestMapping(value = {"/edit"}, method = {RequestMethod.PUT,RequestMethod.POST})
	public Result<String> edit(@RequestBody HotelCoupon hotelCoupon) {
		// updateById picks the row by the id carried in the body, and this endpoint accepts both
		// PUT and POST.
		hotelCouponService.updateById(hotelCoupon);
		return Result.OK("编辑成功!");
	}
	
	/**
	 *   通过id删除
	 *
	 * @param id
	 * @return
	 */
	@AutoLog(value = "hotel_coupon-通过id删除")
	@ApiOperation(value="hotel_coupon-通过id删除", notes="hotel_coupon-通过id删除")
	@DeleteMapping(value = "/delete")
	public Result<String> delete(@RequestParam(name="id",required=true) String id) {
		// Removal is by primary key alone, and an id that matches no row still reaches the success
		// reply.
		hotelCouponService.removeById(id);
		return Result.OK("删除成功!");
	}
	
	/**
	 *  批量删除
	 *
	 * @param ids
	 * @return
	 */
	@AutoLog(value = "hotel_coupon-批量删除")
	@ApiOperation(value="hotel_coupon-批量删除", notes="hotel_coupon-批量删除")
	@DeleteMapping(value = "/deleteBatch")
	public Result<String> deleteBatch(@RequestParam(name="ids",required=true) String ids) {
		// ids is split on commas into separate keys: "a,b,c" gives three ids, and "a,b," gives two
		// because split drops trailing empty strings.
		this.hotelCouponService.removeByIds(Arrays.asList(ids.split(",")));
		return Result.OK("批量删除成功!");
	}
	
	/**
	 * 通过id查询
	 *
	 * @param id
	 * @return
	 */
	@ApiOperation(value="hotel_coupon-通过id查询", notes="hotel_coupon-通过id查询")
	@GetMapping(value = "/queryById")
	public Result<HotelCoupon> queryById(@RequestParam(name="id",required=true) String id) {
		HotelCoupon hotelCoupon = hotelCouponService.getById(id);
		// A missing row becomes an error Result instead of an OK with a null body.
		if(hotelCoupon==null) {
			return Result.error("未找到对应数据");
		}
		return Result.OK(hotelCoupon);
	}

    /**
    * 导出excel
    *
    * @param request
    * @param hotelCoupon
    */
    @RequestMapping("/exportXls")
    public ModelAndView exportXls(HttpServletRequest request, HotelCoupon hotelCoupon) {
        // Export goes to the base controller with the request, the bound filter object, the entity
        // class and the title hotel_coupon.
        return super.exportXls(request, hotelCoupon, HotelCoupon.class, "hotel_coupon");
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
        // Import goes to the base controller with the HotelCoupon class, and this mapping accepts
        // only POST.
        return super.importExcel(request, response, HotelCoupon.class);
    }

}
