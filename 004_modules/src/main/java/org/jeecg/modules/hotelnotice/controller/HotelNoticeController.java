/*
 * REST endpoints under /hotelnotice/hotelNotice for HotelNotice records. The list, add, edit,
 * delete and lookup handlers call the injected IHotelNoticeService (a MyBatis-Plus IService) and
 * wrap the outcome in a Result. Excel export and import go to the JeecgController base class with
 * HotelNotice.class. Calls need no set order, and no state is kept between requests beyond the
 * injected service.
 */
package org.jeecg.modules.hotelnotice.controller;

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
import org.jeecg.modules.hotelnotice.entity.HotelNotice;
import org.jeecg.modules.hotelnotice.service.IHotelNoticeService;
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
 * @Description: hotel_notice
 */
@Api(tags="hotel_notice")
@RestController
@RequestMapping("/hotelnotice/hotelNotice")
public class HotelNoticeController extends JeecgController<HotelNotice, IHotelNoticeService> {
	private static final Logger log = LoggerFactory.getLogger(HotelNoticeController.class);

	@Autowired
	private IHotelNoticeService hotelNoticeService;

	/**
	 * 分页列表查询
	 *
	 * @param hotelNotice
	 * @param pageNo
	 * @param pageSize
	 * @param req
	 * @return
	 */
	@ApiOperation(value="hotel_notice-分页列表查询", notes="hotel_notice-分页列表查询")
	@GetMapping(value = "/list")
	public Result<IPage<HotelNotice>> queryPageList(HotelNotice hotelNotice,
								   @RequestParam(name="pageNo", defaultValue="1") Integer pageNo,
								   @RequestParam(name="pageSize", defaultValue="10") Integer pageSize,
								   HttpServletRequest req) {
		// The filter is built from both the fields bound into hotelNotice and the raw request
		// parameter map, so query-string values reach QueryGenerator either way.
		QueryWrapper<HotelNotice> queryWrapper = QueryGenerator.initQueryWrapper(hotelNotice, req.getParameterMap());
		// MyBatis-Plus pages start at 1. For example, pageNo=2 with pageSize=10 asks for records
		// 11 to 20, and the defaults give the first 10.
		Page<HotelNotice> page = new Page<HotelNotice>(pageNo, pageSize);
		IPage<HotelNotice> pageList = hotelNoticeService.page(page, queryWrapper);
		return Result.OK(pageList);
	}


	@AutoLog(value = "hotel_notice-添加")
	@ApiOperation(value="hotel_notice-添加", notes="hotel_notice-添加")
	@PostMapping(value = "/add")
	public Result<String> add(@RequestBody HotelNotice hotelNotice) {
		// The reply does not depend on the boolean that save returns.
		hotelNoticeService.save(hotelNotice);
		return Result.OK("添加成功！");
	}


	@AutoLog(value = "hotel_notice-编辑")
	@ApiOperation(value="hotel_notice-编辑", notes="hotel_notice-编辑")
	@RequestMapping(value = "/edit", method = {RequestMethod.PUT,RequestMethod.POST})
	public Result<String> edit(@RequestBody HotelNotice hotelNotice) {
		// updateById locates the row by the id carried in the request body, so the body must
		// include the id of an existing notice.
		hotelNoticeService.updateById(hotelNotice);
		return Result.OK("编辑成功!");
	}


	@AutoLog(value = "hotel_notice-通过id删除")
	@ApiOperation(value="hotel_notice-通过id删除", notes="hotel_notice-通过id删除")
	@DeleteMapping(value = "/delete")
	public Result<String> delete(@RequestParam(name="id",required=true) String id) {
		hotelNoticeService.removeById(id);
		return Result.OK("删除成功!");
	}


	@AutoLog(value = "hotel_notice-批量删除")
	@ApiOperation(value="hotel_notice-批量删除", notes="hotel_notice-批量删除")
	@DeleteMapping(value = "/deleteBatch")
	public Result<String> deleteBatch(@RequestParam(name="ids",required=true) String ids) {
		// The ids parameter is split on commas. For example, "a,b,c" removes three ids, and "a,b,"
		// gives ["a","b"] because split drops trailing empty strings.
		this.hotelNoticeService.removeByIds(Arrays.asList(ids.split(",")));
		return Result.OK("批量删除成功!");
	}


	@ApiOperation(value="hotel_notice-通过id查询", notes="hotel_notice-通过id查询")
	@GetMapping(value = "/queryById")
	public Result<HotelNotice> queryById(@RequestParam(name="id",required=true) String id) {
		HotelNotice hotelNotice = hotelNoticeService.getById(id);
		// A missing id comes back as an error Result instead of an OK Result with a null body.
		if(hotelNotice==null) {
			return Result.error("未找到对应数据");
		}
		return Result.OK(hotelNotice);
	}

  /**
   * 导出excel
   *
   * @param request
   * @param hotelNotice
   */
  @RequestMapping(value = "/exportXls")
  public ModelAndView exportXls(HttpServletRequest request, HotelNotice hotelNotice) {
      // Filtering and file building happen in the base class, and "hotel_notice" is the title
      // passed for the sheet.
      return super.exportXls(request, hotelNotice, HotelNotice.class, "hotel_notice");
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
      // The uploaded file is read by the base class and mapped onto HotelNotice.class.
      return super.importExcel(request, response, HotelNotice.class);
  }

}
