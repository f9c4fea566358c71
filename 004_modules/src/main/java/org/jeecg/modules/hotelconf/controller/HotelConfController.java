/*
 * Serves REST endpoints under /hotelconf/hotelConf for paged listing, create, edit, delete by one
 * or many ids, lookup by id, and Excel export and import of HotelConf records. Request data bound
 * by Spring goes directly to the injected IHotelConfService, a MyBatis-Plus service, and each
 * handler returns a Result. Spreadsheet export and import go through the JeecgController
 * superclass rather than the service field.
 */
package org.jeecg.modules.hotelconf.controller;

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
import org.jeecg.modules.hotelconf.entity.HotelConf;
import org.jeecg.modules.hotelconf.service.IHotelConfService;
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
 * @Description: hotel_conf
 */
@Api(tags="hotel_conf")
@RestController
@RequestMapping("/hotelconf/hotelConf")
public class HotelConfController extends JeecgController<HotelConf, IHotelConfService> {
	private static final Logger log = LoggerFactory.getLogger(HotelConfController.class);
	/**
	 * This service backs the list, add, edit, delete and query handlers.
	 */
	@Autowired
	private IHotelConfService hotelConfService;
	
	/**
	 * 分页列表查询
	 *
	 * @param hotelConf
	 * @param pageNo
	 * @param pageSize
	 * @param req
	 * @return
	 */
	@ApiOperation(value="hotel_conf-分页列表查询", notes="hotel_conf-分页列表查询")
	@GetMapping(value = "/list")
	public Result<IPage<HotelConf>> queryPageList(HotelConf hotelConf,
								   @RequestParam(name="pageNo", defaultValue="1") Integer pageNo,
								   @RequestParam(name="pageSize", defaultValue="10") Integer pageSize,
								   HttpServletRequest req) {
		// Bound HotelConf fields plus the complete request parameter map are turned into the query
		// conditions by QueryGenerator.
		QueryWrapper<HotelConf> queryWrapper = QueryGenerator.initQueryWrapper(hotelConf, req.getParameterMap());
		// The page number counts from 1. For pageNo=2 and pageSize=10 the query skips 10 rows and
		// returns rows 11 to 20.
		Page<HotelConf> page = new Page<HotelConf>(pageNo, pageSize);
		// The paged query runs with the generated conditions, and the resulting IPage is returned
		// unchanged inside Result.OK.
		IPage<HotelConf> pageList = hotelConfService.page(page, queryWrapper);
		return Result.OK(pageList);
	}
	
	/**
	 * 添加
	 *
	 * @param hotelConf
	 * @return
	 */
	@AutoLog(value = "hotel_conf-添加")
	@ApiOperation(value="hotel_conf-添加", notes="hotel_conf-添加")
	@PostMapping(value = "/add")
	public Result<String> add(@RequestBody HotelConf hotelConf) {
		// Saves the body as a new record. A thrown database exception escapes this method, so the
		// success message is sent only when save returns.
		hotelConfService.save(hotelConf);
		return Result.OK("添加成功！");
	}
	
	/**
	 * 编辑
	 *
	 * @param hotelConf
	 * @return
	 */
	@AutoLog(value = "hotel_conf-编辑")
	@ApiOperation(value="hotel_conf-编辑", notes="hotel_conf-编辑")
	@RequestMapping(value = "/edit", method = {RequestMethod.PUT,RequestMethod.POST})
	public Result<String> edit(@RequestBody HotelConf hotelConf) {
		// The row is matched on the primary key carried in the body, so clients must send the id
		// of the record they are editing.
		hotelConfService.updateById(hotelConf);
		return Result.OK("编辑成功!");
	}



	/**
	 *   通过id删除
	 *
	 * @param id
	 * @return
	 */
	@AutoLog(value = "hotel_conf-通过id删除")
	@ApiOperation(value="hotel_conf-通过id删除", notes="hotel_conf-通过id删除")
	@DeleteMapping(value = "/delete")
	public Result<String> delete(@RequestParam(name="id",required=true) String id) {
		// The id parameter is mandatory, so a request missing it fails in Spring before reaching
		// removeById.
		hotelConfService.removeById(id);
		return Result.OK("删除成功!");
	}

	/**
	 * 批量删除
	 */
	@AutoLog(value = "hotel_conf-批量删除")
	@ApiOperation(value="hotel_conf-批量删除", notes="hotel_conf-批量删除")
	@DeleteMapping(value = "/deleteBatch")
	public Result<String> deleteBatch(@RequestParam(name="ids",required=true) String ids) {
		// The comma-separated ids string is split into keys, so "x,y" removes two rows. Empty
		// trailing pieces, as in "x,y,", are dropped by String.split.
		this.hotelConfService.removeByIds(Arrays.asList(ids.split(",")));
		return Result.OK("批量删除成功!");
	}

	/**
	 * 通过id查询
	 *
	 * @param id
	 * @return
	 */
	@ApiOperation(value="hotel_conf-通过id查询", notes="hotel_conf-通过id查询")
	@GetMapping(value = "/queryById")
	public Result<HotelConf> queryById(@RequestParam(name="id",required=true) String id) {
		HotelConf hotelConf = hotelConfService.getById(id);
		// A null from getById means no row has this id, and the client gets an error Result
		// instead of empty data.
		if(hotelConf==null) {
			return Result.error("未找到对应数据");
		}
		return Result.OK(hotelConf);
	}

    /**
    * 导出excel
    *
    * @param request
    * @param hotelConf
    */
    @RequestMapping(value = "/exportXls")
    public ModelAndView exportXls(HttpServletRequest request, HotelConf hotelConf) {
        // The bound HotelConf acts as the export filter, and the class and table-name string are
        // passed to the superclass, which builds the response.
        return super.exportXls(request, hotelConf, HotelConf.class, "hotel_conf");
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
        // Import is handled by JeecgController for the HotelConf class using the incoming request
        // and the response.
        return super.importExcel(request, response, HotelConf.class);
    }

}
