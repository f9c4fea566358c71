/*
 * Serves HTTP endpoints for hotel_goods rows: a paged and filtered list, add, edit, lookup and
 * delete of one row, batch delete, and Excel export and import. Each CRUD handler makes one call
 * on the injected MyBatis-Plus service and wraps the outcome in a Result. Export and import are
 * handed to the JeecgController base along with the HotelGoods class. Besides the injected service
 * and the logger the controller keeps no state, so the handlers can be called in any order.
 */
package org.jeecg.modules.hotelgoods.controller;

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
import org.jeecg.modules.hotelgoods.entity.HotelGoods;
import org.jeecg.modules.hotelgoods.service.IHotelGoodsService;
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
 * @Description: hotel_goods
 */
@Api(tags = "hotel_goods")
@RestController
@RequestMapping("/hotelgoods/hotelGoods")
public class HotelGoodsController extends JeecgController<HotelGoods, IHotelGoodsService> {
    private static final Logger log = LoggerFactory.getLogger(HotelGoodsController.class);
    /**
     * Spring injects this by type, and the list, add, edit, delete and lookup handlers all call
     * through it.
     */
    @Autowired
    private IHotelGoodsService hotelGoodsService;

    /**
     * 分页列表查询
     * @param hotelGoods
     * @param pageNo
     * @param pageSize
     * @param req
     * @return
     */
    @ApiOperation(value = "hotel_goods-分页列表查询", notes = "hotel_goods-分页列表查询")
    @GetMapping(value = "/list")
    public Result<IPage<HotelGoods>> queryPageList(HotelGoods hotelGoods,
                                                   @RequestParam(name = "pageNo", defaultValue = "1") Integer pageNo,
                                                   @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                                   HttpServletRequest req) {
        // The filter uses two inputs from the same query string: the HotelGoods that Spring fills
        // from matching parameters, and the raw parameter map.
        QueryWrapper<HotelGoods> queryWrapper = QueryGenerator.initQueryWrapper(hotelGoods, req.getParameterMap());
        // pageNo counts from 1, so a request that gives neither parameter asks for page 1 holding
        // up to 10 rows.
        Page<HotelGoods> page = new Page<HotelGoods>(pageNo, pageSize);
        // page runs the filtered select limited to the requested page and returns those rows
        // together with their paging data.
        IPage<HotelGoods> pageList = hotelGoodsService.page(page, queryWrapper);
        return Result.OK(pageList);
    }

    /**
     * 添加
     * @param hotelGoods
     * @return
     */
    @AutoLog(value = "hotel_goods-添加")
    @ApiOperation(value = "hotel_goods-添加", notes = "hotel_goods-添加")
    @PostMapping(value = "/add")
    public Result<String> add(@RequestBody HotelGoods hotelGoods) {
        // The request body is inserted as a new hotel_goods row through the service's save.
        hotelGoodsService.save(hotelGoods);
        return Result.OK("添加成功！");
    }

    /**
     * 编辑
     * @param hotelGoods
     * @return
     */
    @AutoLog(value = "hotel_goods-编辑")
    @ApiOperation(value = "hotel_goods-编辑", notes = "hotel_goods-编辑")
    @RequestMapping(value = "/edit", method = {RequestMethod.PUT, RequestMethod.POST})
    public Result<String> edit(@RequestBody HotelGoods hotelGoods) {
        // The stored row is matched by the id carried inside the request body, so the body has to
        // include that id.
        hotelGoodsService.updateById(hotelGoods);
        return Result.OK("编辑成功!");
    }

    /**
     * 通过id删除
     * @param id
     * @return
     */
    @AutoLog(value = "hotel_goods-通过id删除")
    @ApiOperation(value = "hotel_goods-通过id删除", notes = "hotel_goods-通过id删除")
    @DeleteMapping(value = "/delete")
    public Result<String> delete(@RequestParam(name = "id", required = true) String id) {
        // The request binding marks id as required, so Spring rejects a request without it before
        // this call runs.
        hotelGoodsService.removeById(id);
        return Result.OK("删除成功!");
    }

    /**
     * 批量删除
     * @param ids
     * @return
     */
    @AutoLog(value = "hotel_goods-批量删除")
    @ApiOperation(value = "hotel_goods-批量删除", notes = "hotel_goods-批量删除")
    @DeleteMapping(value = "/deleteBatch")
    public Result<String> deleteBatch(@RequestParam(name = "ids", required = true) String ids) {
        // The ids are split on commas, so "a,b,c" becomes three ids. String.split drops trailing
        // empty strings, so "a,b," still gives two ids, but ",a" gives an empty first id.
        this.hotelGoodsService.removeByIds(Arrays.asList(ids.split(",")));
        return Result.OK("批量删除成功!");
    }

    /**
     * 通过id查询
     * @param id
     * @return
     */
    @ApiOperation(value = "hotel_goods-通过id查询", notes = "hotel_goods-通过id查询")
    @GetMapping(value = "/queryById")
    public Result<HotelGoods> queryById(@RequestParam(name = "id", required = true) String id) {
        // getById returns null when no row has this id, and the check below turns that into an
        // error Result.
        HotelGoods hotelGoods = hotelGoodsService.getById(id);
        if (hotelGoods == null) {
            return Result.error("未找到对应数据");
        }
        return Result.OK(hotelGoods);
    }

    /**
     * 导出excel
     *
     * @param request
     * @param hotelGoods
     */
    @RequestMapping(value = "/exportXls")
    public ModelAndView exportXls(HttpServletRequest request, HotelGoods hotelGoods) {
        // Export goes to the base controller with the request, the request-bound HotelGoods, the
        // entity class and the label "hotel_goods".
        return super.exportXls(request, hotelGoods, HotelGoods.class, "hotel_goods");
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
        // Import goes to the base controller with the raw request, the raw response and the
        // HotelGoods class.
        return super.importExcel(request, response, HotelGoods.class);
    }

}
