/*
 * Serves REST endpoints under /hotelcouponlog/hotelCouponLog for paged listing, create, edit,
 * delete, batch delete, fetch by id, Excel export and Excel import of HotelCouponLog records. Each
 * CRUD handler forwards its input to the injected IHotelCouponLogService and returns a Result
 * wrapping either the data or a fixed message. Excel export and import are delegated to the
 * JeecgController base class, typed to HotelCouponLog. No handler keeps state between requests.
 */
package org.jeecg.modules.hotelcouponlog.controller;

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
import org.jeecg.modules.hotelcouponlog.entity.HotelCouponLog;
import org.jeecg.modules.hotelcouponlog.service.IHotelCouponLogService;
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
 * @Description: hotel_coupon_log
 */
@Api(tags="hotel_coupon_log")
@RestController
@RequestMapping("/hotelcouponlog/hotelCouponLog")
public class HotelCouponLogController extends JeecgController<HotelCouponLog, IHotelCouponLogService> {

	/**
	 * Logger bound to this controller class.
	 */
	private static final Logger log = LoggerFactory.getLogger(HotelCouponLogController.class);
	 /**
	  * Spring supplies the IHotelCouponLogService used by every CRUD handler in this class.
	  */
	 @Autowired
	private IHotelCouponLogService hotelCouponLogService;
	
	/**
	 * 分页列表查询
	 *
	 * @param hotelCouponLog
	 * @param pageNo
	 * @param pageSize
	 * @param req
	 * @return
	 */
	@ApiOperation(value="hotel_coupon_log-分页列表查询", notes="hotel_coupon_log-分页列表查询")
	@GetMapping(value = "/list")
	public Result<IPage<HotelCouponLog>> queryPageList(HotelCouponLog hotelCouponLog,
								   @RequestParam(name="pageNo", defaultValue="1") Integer pageNo,
								   @RequestParam(name="pageSize", defaultValue="10") Integer pageSize, 
								   HttpServletRequest req) {
		// The filter is built from the fields bound into hotelCouponLog together with the full
		// request parameter map.
		QueryWrapper<HotelCouponLog> queryWrapper = QueryGenerator.initQueryWrapper(hotelCouponLog, req.getParameterMap());
		// Pages count from 1: pageNo=2 with pageSize=10 asks for rows 11 to 20, and the defaults
		// give the first ten rows.
		Page<HotelCouponLog> page = new Page<HotelCouponLog>(pageNo, pageSize);
		// Only the requested slice of the filtered rows comes back, wrapped in an IPage.
		IPage<HotelCouponLog> pageList = hotelCouponLogService.page(page, queryWrapper);
		return Result.OK(pageList);
	}
	
	/**
	 *   添加
	 *
	 * @param hotelCouponLog
	 * @return
	 */
	@AutoLog(value = "hotel_coupon_log-添加")
	@ApiOperation(value="hotel_coupon_log-添加", notes="hotel_coupon_log-添加")
	@PostMapping(value = "/add")
	public Result<String> add(@RequestBody HotelCouponLog hotelCouponLog) {
		// The body is inserted as received, and the return value of save is not examined. A thrown
		// exception stops the request before the reply.
		hotelCouponLogService.save(hotelCouponLog);
		return Result.OK("添加成功！");
	}
	
	/**
	 *  编辑
	 *
	 * @param hotelCouponLog
	 * @return
	 */
	@AutoLog(value = "hotel_coupon_log-编辑")
	@ApiOperation(value="hotel_coupon_log-编辑", notes="hotel_coupon_log-编辑")
	@RequestMapping(value = {"/edit"}, method = {RequestMethod.PUT,RequestMethod.POST})
	public Result<String> edit(@RequestBody HotelCouponLog hotelCouponLog) {
		// The row to change is chosen by the id inside the request body, and either PUT or POST
		// reaches this handler.
		hotelCouponLogService.updateById(hotelCouponLog);
		return Result.OK("编辑成功!");
	}
	
	/**
	 *   通过id删除
	 *
	 * @param id
	 * @return
	 */
	@AutoLog(value = "hotel_coupon_log-通过id删除")
	@ApiOperation(value="hotel_coupon_log-通过id删除", notes="hotel_coupon_log-通过id删除")
	@DeleteMapping(value = "/delete")
	public Result<String> delete(@RequestParam(name="id",required=true) String id) {
		// Deletion is by primary key, and the success text is returned even when no row had that
		// id.
		hotelCouponLogService.removeById(id);
		return Result.OK("删除成功!");
	}
	
	/**
	 *  批量删除
	 *
	 * @param ids
	 * @return
	 */
	@AutoLog(value = "hotel_coupon_log-批量删除")
	@ApiOperation(value="hotel_coupon_log-批量删除", notes="hotel_coupon_log-批量删除")
	@DeleteMapping(value = "/deleteBatch")
	public Result<String> deleteBatch(@RequestParam(name="ids",required=true) String ids) {
		// The ids string is split on commas, so "x,y" removes two keys and "x,,y" yields three
		// entries, one of them empty.
		this.hotelCouponLogService.removeByIds(Arrays.asList(ids.split(",")));
		return Result.OK("批量删除成功!");
	}
	
	/**
	 * 通过id查询
	 *
	 * @param id
	 * @return
	 */
	@ApiOperation(value="hotel_coupon_log-通过id查询", notes="hotel_coupon_log-通过id查询")
	@GetMapping(value = "/queryById")
	public Result<HotelCouponLog> queryById(@RequestParam(name="id",required=true) String id) {
		HotelCouponLog hotelCouponLog = hotelCouponLogService.getById(id);
		// When no row has that id, the caller gets an error Result instead of an empty OK.
		if(hotelCouponLog==null) {
			return Result.error("未找到对应数据");
		}
		return Result.OK(hotelCouponLog);
	}

    /**
    * 导出excel
    *
    * @param request
    * @param hotelCouponLog
    */
    @RequestMapping("/exportXls")
    public ModelAndView exportXls(HttpServletRequest request, HotelCouponLog hotelCouponLog) {
        // The base controller builds the export from this request, the bound filter object, the
        // HotelCouponLog class and the title hotel_coupon_log.
        return super.exportXls(request, hotelCouponLog, HotelCouponLog.class, "hotel_coupon_log");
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
        // The uploaded file is read by the base controller as HotelCouponLog rows, and only POST
        // is mapped here.
        return super.importExcel(request, response, HotelCouponLog.class);
    }

}
