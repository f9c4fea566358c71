/*
 * Exposes REST endpoints under /hotelshoplog/hotelShopLog for HotelShopLog records: paged filtered
 * listing, add, edit, delete by one id or by a list of ids, and lookup by id. Each of these calls
 * the injected MyBatis-Plus service and wraps the outcome in a Result. Excel export and import are
 * handed to the generic helpers inherited from JeecgController and typed by the entity class. No
 * request data is kept between calls.
 */
package org.jeecg.modules.hotelshoplog.controller;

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
import org.jeecg.modules.hotelshoplog.entity.HotelShopLog;
import org.jeecg.modules.hotelshoplog.service.IHotelShopLogService;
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
 * @Description: hotel_shop_log
 */
@Api(tags="hotel_shop_log")
@RestController
@RequestMapping("/hotelshoplog/hotelShopLog")
public class HotelShopLogController extends JeecgController<HotelShopLog, IHotelShopLogService> {
	private static final Logger log = LoggerFactory.getLogger(HotelShopLogController.class);
	/**
	 * Every CRUD handler below calls this field, while the export and import handlers go through
	 * the base class.
	 */
	@Autowired
	private IHotelShopLogService hotelShopLogService;

	/**
	 * 分页列表查询
	 *
	 * @param hotelShopLog
	 * @param pageNo
	 * @param pageSize
	 * @param req
	 * @return
	 */
	@ApiOperation(value="hotel_shop_log-分页列表查询", notes="hotel_shop_log-分页列表查询")
	@GetMapping(value = "/list")
	public Result<IPage<HotelShopLog>> queryPageList(HotelShopLog hotelShopLog,
								   @RequestParam(name="pageNo", defaultValue="1") Integer pageNo,
								   @RequestParam(name="pageSize", defaultValue="10") Integer pageSize,
								   HttpServletRequest req) {
		// Filter conditions are built from the fields bound into the entity and from the raw
		// request parameter map, so filters arrive as ordinary query-string parameters.
		QueryWrapper<HotelShopLog> queryWrapper = QueryGenerator.initQueryWrapper(hotelShopLog, req.getParameterMap());
		// Page numbers start at 1. For example, pageNo=2 with pageSize=10 asks for rows 11 to 20,
		// and the defaults give the first ten rows.
		Page<HotelShopLog> page = new Page<HotelShopLog>(pageNo, pageSize);
		// The returned IPage carries the records for this page together with the paging fields the
		// client reads.
		IPage<HotelShopLog> pageList = hotelShopLogService.page(page, queryWrapper);
		return Result.OK(pageList);
	}

	/**
	 *   添加
	 *
	 * @param hotelShopLog
	 * @return
	 */
	@AutoLog(value = "hotel_shop_log-添加")
	@ApiOperation(value="hotel_shop_log-添加", notes="hotel_shop_log-添加")
	@PostMapping(value = "/add")
	public Result<String> add(@RequestBody HotelShopLog hotelShopLog) {
		// Inserts the body as a new row. The reply does not depend on the boolean that save
		// returns, so only a thrown exception stops the success message.
		hotelShopLogService.save(hotelShopLog);
		return Result.OK("添加成功！");
	}

	/**
	 *  编辑
	 *
	 * @param hotelShopLog
	 * @return
	 */
	@AutoLog(value = "hotel_shop_log-编辑")
	@ApiOperation(value="hotel_shop_log-编辑", notes="hotel_shop_log-编辑")
	@RequestMapping(value = "/edit", method = {RequestMethod.PUT,RequestMethod.POST})
	public Result<String> edit(@RequestBody HotelShopLog hotelShopLog) {
		// The row to change is found by the id inside the body. A body whose id matches no row
		// updates nothing but still gets the success reply.
		hotelShopLogService.updateById(hotelShopLog);
		return Result.OK("编辑成功!");
	}

	/**
	 *   通过id删除
	 *
	 * @param id
	 * @return
	 */
	@AutoLog(value = "hotel_shop_log-通过id删除")
	@ApiOperation(value="hotel_shop_log-通过id删除", notes="hotel_shop_log-通过id删除")
	@DeleteMapping(value = "/delete")
	public Result<String> delete(@RequestParam(name="id",required=true) String id) {
		// An id that matches no row still produces the success message.
		hotelShopLogService.removeById(id);
		return Result.OK("删除成功!");
	}

	/**
	 *  批量删除
	 *
	 * @param ids
	 * @return
	 */
	@AutoLog(value = "hotel_shop_log-批量删除")
	@ApiOperation(value="hotel_shop_log-批量删除", notes="hotel_shop_log-批量删除")
	@DeleteMapping(value = "/deleteBatch")
	public Result<String> deleteBatch(@RequestParam(name="ids",required=true) String ids) {
		// The ids are comma-separated. "a,b," splits to [a, b] because String.split drops trailing
		// empty strings, but "a,,b" keeps an empty id in the middle.
		this.hotelShopLogService.removeByIds(Arrays.asList(ids.split(",")));
		return Result.OK("批量删除成功!");
	}

	/**
	 * 通过id查询
	 *
	 * @param id
	 * @return
	 */
	@ApiOperation(value="hotel_shop_log-通过id查询", notes="hotel_shop_log-通过id查询")
	@GetMapping(value = "/queryById")
	public Result<HotelShopLog> queryById(@RequestParam(name="id",required=true) String id) {
		HotelShopLog hotelShopLog = hotelShopLogService.getById(id);
		// A missing row becomes an error Result instead of OK with a null body.
		if(hotelShopLog==null) {
			return Result.error("未找到对应数据");
		}
		return Result.OK(hotelShopLog);
	}

	/**
	 * 导出excel
	 *
	 * @param request
	 * @param hotelShopLog
	 */
    @RequestMapping(value = "/exportXls")
    public ModelAndView exportXls(HttpServletRequest request, HotelShopLog hotelShopLog) {
        // The bound entity acts as the export filter, and the string is passed to the helper as
        // the export title.
        return super.exportXls(request, hotelShopLog, HotelShopLog.class, "hotel_shop_log");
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
        // The base helper reads the uploaded file from the request, and HotelShopLog.class tells
        // it which entity the rows become.
        return super.importExcel(request, response, HotelShopLog.class);
    }

}
