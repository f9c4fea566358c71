/*
 * REST endpoints under /hotelorderdetail/hotelOrderDetail for hotel order detail rows: paged
 * filtered listing, add, edit, single and batch delete, lookup by id, and Excel export and import.
 * CRUD handlers call the injected IHotelOrderDetailService and wrap the outcome in Result, while
 * the Excel handlers pass the request straight to the JeecgController base class. @AutoLog marks
 * the write endpoints for the framework's operation log.
 */
package org.jeecg.modules.hotelorderdetail.controller;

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
import org.jeecg.modules.hotelorderdetail.entity.HotelOrderDetail;
import org.jeecg.modules.hotelorderdetail.service.IHotelOrderDetailService;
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

@Api(tags="hotel_order_detail")
@RestController
@RequestMapping("/hotelorderdetail/hotelOrderDetail")
public class HotelOrderDetailController extends JeecgController<HotelOrderDetail, IHotelOrderDetailService> {
	private static final Logger log = LoggerFactory.getLogger(HotelOrderDetailController.class);
	/**
	 * The CRUD handlers here call this field, while the Excel methods rely on the base class's own
	 * service.
	 */
	@Autowired
	private IHotelOrderDetailService hotelOrderDetailService;

	/**
	 * 分页列表查询
	 *
	 * @param hotelOrderDetail
	 * @param pageNo
	 * @param pageSize
	 * @param req
	 * @return
	 */
	@ApiOperation(value="hotel_order_detail-分页列表查询", notes="hotel_order_detail-分页列表查询")
	@GetMapping(value = "/list")
	public Result<IPage<HotelOrderDetail>> queryPageList(HotelOrderDetail hotelOrderDetail,
								   @RequestParam(name="pageNo", defaultValue="1") Integer pageNo,
								   @RequestParam(name="pageSize", defaultValue="10") Integer pageSize,
								   HttpServletRequest req) {
		// Conditions come from both the fields bound onto hotelOrderDetail and the full request
		// parameter map, so filters can arrive as entity fields or raw query parameters.
		QueryWrapper<HotelOrderDetail> queryWrapper = QueryGenerator.initQueryWrapper(hotelOrderDetail, req.getParameterMap());
		// Page numbers start at 1; with the defaults, page 1 of size 10 covers the first ten
		// matching rows.
		Page<HotelOrderDetail> page = new Page<HotelOrderDetail>(pageNo, pageSize);
		// The service runs the filtered query limited to that window and returns it as an IPage.
		IPage<HotelOrderDetail> pageList = hotelOrderDetailService.page(page, queryWrapper);
		return Result.OK(pageList);
	}

	/**
	 * 添加
	 *
	 * @param hotelOrderDetail
	 * @return
	 */
	@AutoLog(value = "hotel_order_detail-添加")
	@ApiOperation(value="hotel_order_detail-添加", notes="hotel_order_detail-添加")
	@PostMapping(value = "/add")
	public Result<String> add(@RequestBody HotelOrderDetail hotelOrderDetail) {
		// save inserts the body as a new row; the reply text is fixed and does not depend on the
		// flag save returns.
		hotelOrderDetailService.save(hotelOrderDetail);
		return Result.OK("添加成功！");
	}

	/**
	 * 编辑
	 *
	 * @param hotelOrderDetail
	 * @return
	 */
	@AutoLog(value = "hotel_order_detail-编辑")
	@ApiOperation(value="hotel_order_detail-编辑", notes="hotel_order_detail-编辑")
	@RequestMapping(value = "/edit", method = {RequestMethod.PUT,RequestMethod.POST})
	public Result<String> edit(@RequestBody HotelOrderDetail hotelOrderDetail) {
		// updateById matches on the id inside the body; the same success text is returned whatever
		// the update's outcome.
		hotelOrderDetailService.updateById(hotelOrderDetail);
		return Result.OK("编辑成功!");
	}

	/**
	 * 通过id删除
	 *
	 * @param id
	 * @return
	 */
	@AutoLog(value = "hotel_order_detail-通过id删除")
	@ApiOperation(value="hotel_order_detail-通过id删除", notes="hotel_order_detail-通过id删除")
	@DeleteMapping(value = "/delete")
	public Result<String> delete(@RequestParam(name="id",required=true) String id) {
		// required=true makes Spring reject a request without id before this method runs; the
		// reply does not depend on whether a row was removed.
		hotelOrderDetailService.removeById(id);
		return Result.OK("删除成功!");
	}

	/**
	 * 批量删除
	 *
	 * @param ids
	 * @return
	 */
	@AutoLog(value = "hotel_order_detail-批量删除")
	@ApiOperation(value="hotel_order_detail-批量删除", notes="hotel_order_detail-批量删除")
	@DeleteMapping(value = "/deleteBatch")
	public Result<String> deleteBatch(@RequestParam(name="ids",required=true) String ids) {
		// ids is comma-separated: "a,b,c" splits into three ids removed in one call, and because
		// String.split drops trailing empty pieces, "a,b," gives just two.
		this.hotelOrderDetailService.removeByIds(Arrays.asList(ids.split(",")));
		return Result.OK("批量删除成功!");
	}

	/**
	 * 通过id查询
	 *
	 * @param id
	 * @return
	 */
	@ApiOperation(value="hotel_order_detail-通过id查询", notes="hotel_order_detail-通过id查询")
	@GetMapping(value = "/queryById")
	public Result<HotelOrderDetail> queryById(@RequestParam(name="id",required=true) String id) {
		// getById gives null when no row has this id, and the check below turns that into an error
		// result rather than an OK with no data.
		HotelOrderDetail hotelOrderDetail = hotelOrderDetailService.getById(id);
		if(hotelOrderDetail==null) {
			return Result.error("未找到对应数据");
		}
		return Result.OK(hotelOrderDetail);
	}

    /**
    * 导出excel
    *
    * @param request
    * @param hotelOrderDetail
    */
    @RequestMapping(value = "/exportXls")
    public ModelAndView exportXls(HttpServletRequest request, HotelOrderDetail hotelOrderDetail) {
        // Export is delegated to the base class with the request, the bound entity, the entity
        // type and "hotel_order_detail" as the title.
        return super.exportXls(request, hotelOrderDetail, HotelOrderDetail.class, "hotel_order_detail");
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
        // The base class does the import; this call only supplies the request, the response and
        // HotelOrderDetail as the row type.
        return super.importExcel(request, response, HotelOrderDetail.class);
    }

}
