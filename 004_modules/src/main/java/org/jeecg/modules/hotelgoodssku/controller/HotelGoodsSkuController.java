/*
 * Exposes REST handlers under /hotelgoodssku/hotelGoodsSku for hotel_goods_sku records: a paged
 * query, add, edit, delete by id or by a comma-separated list, fetch by id, and Excel export and
 * import. Each handler either makes a single call on the injected IHotelGoodsSkuService and wraps
 * the result in a Result, or hands the request to the JeecgController base. The only instance
 * state is the injected service and the logger, so no handler depends on another being called
 * first.
 */
package org.jeecg.modules.hotelgoodssku.controller;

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
import org.jeecg.modules.hotelgoodssku.entity.HotelGoodsSku;
import org.jeecg.modules.hotelgoodssku.service.IHotelGoodsSkuService;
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
 * @Description: hotel_goods_sku
 */
@Api(tags = "hotel_goods_sku")
@RestController
@RequestMapping("/hotelgoodssku/hotelGoodsSku")
public class HotelGoodsSkuController extends JeecgController<HotelGoodsSku, IHotelGoodsSkuService> {
    private static final Logger log = LoggerFactory.getLogger(HotelGoodsSkuController.class);
    /**
     * Spring wires this in by type, and every handler here except export and import calls through
     * this reference.
     */
    @Autowired
    private IHotelGoodsSkuService hotelGoodsSkuService;

    /**
     * 分页列表查询
     * @param hotelGoodsSku
     * @param pageNo
     * @param pageSize
     * @param req
     * @return
     */
    @ApiOperation(value = "hotel_goods_sku-分页列表查询", notes = "hotel_goods_sku-分页列表查询")
    @GetMapping(value = "/list")
    public Result<IPage<HotelGoodsSku>> queryPageList(HotelGoodsSku hotelGoodsSku,
                                                      @RequestParam(name = "pageNo", defaultValue = "1") Integer pageNo,
                                                      @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                                      HttpServletRequest req) {
        // The query wrapper combines the HotelGoodsSku that Spring bound from request parameters
        // with the full parameter map. A single query string therefore supplies both sources.
        QueryWrapper<HotelGoodsSku> queryWrapper = QueryGenerator.initQueryWrapper(hotelGoodsSku, req.getParameterMap());
        // Both parameters fall back to their declared defaults. For example, a bare /list call
        // builds Page(1, 10), which is the first page of at most ten rows.
        Page<HotelGoodsSku> page = new Page<HotelGoodsSku>(pageNo, pageSize);
        // The service applies the wrapper's conditions and the page limits in one select and
        // returns an IPage with the matching rows.
        IPage<HotelGoodsSku> pageList = hotelGoodsSkuService.page(page, queryWrapper);
        return Result.OK(pageList);
    }

    /**
     * 添加
     * @param hotelGoodsSku
     * @return
     */
    @AutoLog(value = "hotel_goods_sku-添加")
    @ApiOperation(value = "hotel_goods_sku-添加", notes = "hotel_goods_sku-添加")
    @PostMapping(value = "/add")
    public Result<String> add(@RequestBody HotelGoodsSku hotelGoodsSku) {
        // save inserts the deserialized JSON body as a new hotel_goods_sku row.
        hotelGoodsSkuService.save(hotelGoodsSku);
        return Result.OK("添加成功！");
    }

    /**
     * 编辑
     * @param hotelGoodsSku
     * @return
     */
    @AutoLog(value = "hotel_goods_sku-编辑")
    @ApiOperation(value = "hotel_goods_sku-编辑", notes = "hotel_goods_sku-编辑")
    @RequestMapping(value = "/edit", method = {RequestMethod.PUT, RequestMethod.POST})
    public Result<String> edit(@RequestBody HotelGoodsSku hotelGoodsSku) {
        // updateById locates the row by the id field inside the JSON body, so an edit request must
        // carry that id.
        hotelGoodsSkuService.updateById(hotelGoodsSku);
        return Result.OK("编辑成功!");
    }

    /**
     * 通过id删除
     * @param id
     * @return
     */
    @AutoLog(value = "hotel_goods_sku-通过id删除")
    @ApiOperation(value = "hotel_goods_sku-通过id删除", notes = "hotel_goods_sku-通过id删除")
    @DeleteMapping(value = "/delete")
    public Result<String> delete(@RequestParam(name = "id", required = true) String id) {
        // Because id is declared required, a DELETE without it fails during binding and never
        // reaches removeById.
        hotelGoodsSkuService.removeById(id);
        return Result.OK("删除成功!");
    }

    /**
     * 批量删除
     * @param ids
     * @return
     */
    @AutoLog(value = "hotel_goods_sku-批量删除")
    @ApiOperation(value = "hotel_goods_sku-批量删除", notes = "hotel_goods_sku-批量删除")
    @DeleteMapping(value = "/deleteBatch")
    public Result<String> deleteBatch(@RequestParam(name = "ids", required = true) String ids) {
        // The ids parameter is split on commas before removeByIds. For example, "x,y" removes two
        // ids. A trailing comma as in "x,y," still yields two, since String.split drops trailing
        // empty strings, while a leading comma adds an empty id.
        this.hotelGoodsSkuService.removeByIds(Arrays.asList(ids.split(",")));
        return Result.OK("批量删除成功!");
    }

    /**
     * 通过id查询
     * @param id
     * @return
     */
    @ApiOperation(value = "hotel_goods_sku-通过id查询", notes = "hotel_goods_sku-通过id查询")
    @GetMapping(value = "/queryById")
    public Result<HotelGoodsSku> queryById(@RequestParam(name = "id", required = true) String id) {
        // getById yields null when no hotel_goods_sku row carries this id.
        HotelGoodsSku hotelGoodsSku = hotelGoodsSkuService.getById(id);
        if (hotelGoodsSku == null) {
            // A missing row produces an error Result rather than an OK Result with empty data.
            return Result.error("未找到对应数据");
        }
        return Result.OK(hotelGoodsSku);
    }

    /**
     * 导出excel
     *
     * @param request
     * @param hotelGoodsSku
     */
    @RequestMapping(value = "/exportXls")
    public ModelAndView exportXls(HttpServletRequest request, HotelGoodsSku hotelGoodsSku) {
        // The base controller receives the request, the request-bound HotelGoodsSku, the entity
        // class and the label "hotel_goods_sku" to produce the export view.
        return super.exportXls(request, hotelGoodsSku, HotelGoodsSku.class, "hotel_goods_sku");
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
        // The base controller receives the raw request and response plus the HotelGoodsSku class,
        // and its Result is returned unchanged.
        return super.importExcel(request, response, HotelGoodsSku.class);
    }

}
