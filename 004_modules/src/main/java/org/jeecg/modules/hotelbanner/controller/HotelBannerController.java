/*
 * Serves the REST endpoints under /hotelbanner/hotelBanner for HotelBanner records: paged listing,
 * add, edit, single and batch delete, lookup by id, and spreadsheet export and import. The CRUD
 * handlers call the injected hotelBannerService and wrap the outcome in Result. Export and import
 * hand the work to the JeecgController base class along with the entity class. The controller
 * keeps no state besides that service, so the endpoints can be called in any order.
 */
package org.jeecg.modules.hotelbanner.controller;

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
import org.jeecg.modules.hotelbanner.entity.HotelBanner;
import org.jeecg.modules.hotelbanner.service.IHotelBannerService;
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
 * @Description: hotel_banner
 */
@Api(tags="hotel_banner")
@RestController
@RequestMapping("/hotelbanner/hotelBanner")
@Slf4j
public class HotelBannerController extends JeecgController<HotelBanner, IHotelBannerService> {
	/**
	 * Every handler except export and import calls this field directly rather than going through
	 * the base class.
	 */
	@Autowired
	private IHotelBannerService hotelBannerService;
	
	/**
	 * 分页列表查询
	 *
	 * @param hotelBanner
	 * @param pageNo
	 * @param pageSize
	 * @param req
	 * @return
	 */
	@ApiOperation(value="hotel_banner-分页列表查询", notes="hotel_banner-分页列表查询")
	@GetMapping(value = "/list")
	public Result<IPage<HotelBanner>> queryPageList(HotelBanner hotelBanner,
								   @RequestParam(name = "pageNo", defaultValue = "1") Integer pageNo,
								   @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
								   HttpServletRequest req) {
		// Filter conditions come from two sources: the fields bound onto hotelBanner and the raw
		// request parameter map.
		QueryWrapper<HotelBanner> queryWrapper = QueryGenerator.initQueryWrapper(hotelBanner, req.getParameterMap());
		// The page number is 1-based, so the defaults of 1 and 10 ask for the first ten matching
		// rows, and pageNo=3 asks for rows 21 to 30.
		Page<HotelBanner> page = new Page<HotelBanner>(pageNo, pageSize);
		// The returned page holds the rows of the requested page together with the paging
		// metadata.
		IPage<HotelBanner> pageList = hotelBannerService.page(page, queryWrapper);
		return Result.OK(pageList);
	}
	
	/**
	 * 添加
	 *
	 * @param hotelBanner
	 * @return
	 */
	@AutoLog(value = "hotel_banner-添加")
	@ApiOperation(value="hotel_banner-添加", notes="hotel_banner-添加")
	@PostMapping(value = "/add")
	public Result<String> add(@RequestBody HotelBanner hotelBanner) {
		// The reply does not depend on the value save returns, so only a thrown exception changes
		// what the caller sees.
		hotelBannerService.save(hotelBanner);
		return Result.OK("添加成功！");
	}
	
	/**
	 * 编辑
	 *
	 * @param hotelBanner
	 * @return
	 */
	@AutoLog(value = "hotel_banner-编辑")
	@ApiOperation(value="hotel_banner-编辑", notes="hotel_banner-编辑")
	@RequestMapping(value = "/edit", method = {RequestMethod.PUT,RequestMethod.POST})
	public Result<String> edit(@RequestBody HotelBanner hotelBanner) {
		// The row is matched by the id carried inside the request body.
		hotelBannerService.updateById(hotelBanner);
		return Result.OK("编辑成功!");
	}
	
	/**
	 * 通过id删除
	 *
	 * @param id
	 * @return
	 */
	@AutoLog(value = "hotel_banner-通过id删除")
	@ApiOperation(value="hotel_banner-通过id删除", notes="hotel_banner-通过id删除")
	@DeleteMapping(value = "/delete")
	public Result<String> delete(@RequestParam(name = "id", required = true) String id) {
		// If no row has this id, removeById matches nothing, yet the same success message is still
		// returned.
		hotelBannerService.removeById(id);
		return Result.OK("删除成功!");
	}
	
	/**
	 * 批量删除
	 *
	 * @param ids
	 * @return
	 */
	@AutoLog(value = "hotel_banner-批量删除")
	@ApiOperation(value="hotel_banner-批量删除", notes="hotel_banner-批量删除")
	@DeleteMapping(value = "/deleteBatch")
	public Result<String> deleteBatch(@RequestParam(name = "ids", required = true) String ids) {
		// The ids are comma-separated, so "a,b,c" deletes three rows. Java's split drops trailing
		// empty strings, so "a,b," becomes ["a","b"].
		this.hotelBannerService.removeByIds(Arrays.asList(ids.split(",")));
		return Result.OK("批量删除成功!");
	}
	
	/**
	 * 通过id查询
	 *
	 * @param id
	 * @return
	 */
	@ApiOperation(value="hotel_banner-通过id查询", notes="hotel_banner-通过id查询")
	@GetMapping(value = "/queryById")
	public Result<HotelBanner> queryById(@RequestParam(name = "id", required = true) String id) {
		HotelBanner hotelBanner = hotelBannerService.getById(id);
		// getById yields null when no row has this id, and that case becomes an error Result
		// instead of an OK with empty data.
		if (hotelBanner == null) {
			return Result.error("未找到对应数据");
		}
		return Result.OK(hotelBanner);
	}

  /**
  * 导出excel
  *
  * @param request
  * @param hotelBanner
  */
  @RequestMapping(value = "/exportXls")
  public ModelAndView exportXls(HttpServletRequest request, HotelBanner hotelBanner) {
      // The base class builds the spreadsheet from the request and the filter entity, using
      // "hotel_banner" as the title it is given.
      return super.exportXls(request, hotelBanner, HotelBanner.class, "hotel_banner");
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
      // The uploaded spreadsheet is read from the request, and its rows are mapped to HotelBanner
      // by the base class.
      return super.importExcel(request, response, HotelBanner.class);
  }

}
