/*
 * Serves REST endpoints under /hotelshoppingcat/hotelShoppingCat for HotelShoppingCat records.
 * Listing, add, edit, single and batch delete, and lookup by id each make one call on the injected
 * MyBatis-Plus service and return a Result carrying either data or a fixed message. Excel export
 * and import reuse the JeecgController base helpers, which receive the entity class and a title.
 * The handlers share no mutable state, so each request stands alone.
 */
package org.jeecg.modules.hotelshoppingcat.controller;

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
import org.jeecg.modules.hotelshoppingcat.entity.HotelShoppingCat;
import org.jeecg.modules.hotelshoppingcat.service.IHotelShoppingCatService;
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
 * @Description: hotel_shopping_cat
 */
@Api(tags="hotel_shopping_cat")
@RestController
@RequestMapping("/hotelshoppingcat/hotelShoppingCat")
public class HotelShoppingCatController extends JeecgController<HotelShoppingCat, IHotelShoppingCatService> {
	private static final Logger log = LoggerFactory.getLogger(HotelShoppingCatController.class);
	/**
	 * The CRUD handlers use this injected service directly, while export and import rely on the
	 * inherited helpers.
	 */
	@Autowired
	private IHotelShoppingCatService hotelShoppingCatService;

	/**
	 * 分页列表查询
	 *
	 * @param hotelShoppingCat
	 * @param pageNo
	 * @param pageSize
	 * @param req
	 * @return
	 */
	@ApiOperation(value="hotel_shopping_cat-分页列表查询", notes="hotel_shopping_cat-分页列表查询")
	@GetMapping(value = "/list")
	public Result<IPage<HotelShoppingCat>> queryPageList(HotelShoppingCat hotelShoppingCat,
																			 @RequestParam(name="pageNo", defaultValue="1") Integer pageNo,
																			 @RequestParam(name="pageSize", defaultValue="10") Integer pageSize,
																			 HttpServletRequest req) {
		// The conditions combine values bound into the HotelShoppingCat object with the full
		// request parameter map, so any matching query-string field narrows the result.
		QueryWrapper<HotelShoppingCat> queryWrapper = QueryGenerator.initQueryWrapper(hotelShoppingCat, req.getParameterMap());
		// Paging is 1-based: pageNo=3 with pageSize=5 selects rows 11 to 15, and omitting both
		// gives page 1 of 10 rows.
		Page<HotelShoppingCat> page = new Page<HotelShoppingCat>(pageNo, pageSize);
		// Runs the filtered query for just this page and returns the page's records along with its
		// paging fields.
		IPage<HotelShoppingCat> pageList = hotelShoppingCatService.page(page, queryWrapper);
		return Result.OK(pageList);
	}

	/**
	 *   添加
	 *
	 * @param hotelShoppingCat
	 * @return
	 */
	@AutoLog(value = "hotel_shopping_cat-添加")
	@ApiOperation(value="hotel_shopping_cat-添加", notes="hotel_shopping_cat-添加")
	@PostMapping(value = "/add")
	public Result<String> add(@RequestBody HotelShoppingCat hotelShoppingCat) {
		// Inserts the request body as a new row. The success text is returned whatever boolean
		// save gives back, so only an exception changes the outcome.
		hotelShoppingCatService.save(hotelShoppingCat);
		return Result.OK("添加成功！");
	}

	/**
	 *  编辑
	 *
	 * @param hotelShoppingCat
	 * @return
	 */
	@AutoLog(value = "hotel_shopping_cat-编辑")
	@ApiOperation(value="hotel_shopping_cat-编辑", notes="hotel_shopping_cat-编辑")
	@RequestMapping(value = "/edit", method = {RequestMethod.PUT,RequestMethod.POST})
	public Result<String> edit(@RequestBody HotelShoppingCat hotelShoppingCat) {
		// Which row is updated depends on the id carried in the JSON body. An unknown or absent id
		// changes nothing, yet the reply still reports success.
		hotelShoppingCatService.updateById(hotelShoppingCat);
		return Result.OK("编辑成功!");
	}

	/**
	 *   通过id删除
	 *
	 * @param id
	 * @return
	 */
	@AutoLog(value = "hotel_shopping_cat-通过id删除")
	@ApiOperation(value="hotel_shopping_cat-通过id删除", notes="hotel_shopping_cat-通过id删除")
	@DeleteMapping(value = "/delete")
	public Result<String> delete(@RequestParam(name="id",required=true) String id) {
		// Removing an id that does not exist still returns the success message.
		hotelShoppingCatService.removeById(id);
		return Result.OK("删除成功!");
	}

	/**
	 *  批量删除
	 *
	 * @param ids
	 * @return
	 */
	@AutoLog(value = "hotel_shopping_cat-批量删除")
	@ApiOperation(value="hotel_shopping_cat-批量删除", notes="hotel_shopping_cat-批量删除")
	@DeleteMapping(value = "/deleteBatch")
	public Result<String> deleteBatch(@RequestParam(name="ids",required=true) String ids) {
		// Splits on commas, so "x,y" removes two rows. Trailing commas such as "x,y," add nothing
		// because String.split discards trailing empty strings, while "x,,y" passes an empty id
		// along.
		this.hotelShoppingCatService.removeByIds(Arrays.asList(ids.split(",")));
		return Result.OK("批量删除成功!");
	}

	/**
	 * 通过id查询
	 *
	 * @param id
	 * @return
	 */
	@ApiOperation(value="hotel_shopping_cat-通过id查询", notes="hotel_shopping_cat-通过id查询")
	@GetMapping(value = "/queryById")
	public Result<HotelShoppingCat> queryById(@RequestParam(name="id",required=true) String id) {
		HotelShoppingCat hotelShoppingCat = hotelShoppingCatService.getById(id);
		// A null lookup result is turned into an error Result carrying a not-found message, so
		// callers never receive OK with a null body.
		if(hotelShoppingCat==null) {
			return Result.error("未找到对应数据");
		}
		return Result.OK(hotelShoppingCat);
	}

	/**
	 * 导出excel
	 *
	 * @param request
	 * @param hotelShoppingCat
	 */
    @RequestMapping(value = "/exportXls")
    public ModelAndView exportXls(HttpServletRequest request, HotelShoppingCat hotelShoppingCat) {
        // Fields bound into the entity act as the export filter, and the string is passed as the
        // export title.
        return super.exportXls(request, hotelShoppingCat, HotelShoppingCat.class, "hotel_shopping_cat");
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
        // Hands the uploaded request to the base importer, with HotelShoppingCat.class naming the
        // entity the rows become.
        return super.importExcel(request, response, HotelShoppingCat.class);
    }

}
