/*
 * Serves HTTP endpoints under /owProduct/owProduct to page through, add, edit, delete, look up,
 * export and import OwProduct records. Each CRUD handler hands its input to the injected
 * IOwProductService, whose MyBatis-Plus methods run the database work, and wraps the outcome in a
 * Result. The Excel export and import handlers call the generic superclass methods from
 * JeecgController with the OwProduct class. Requests share no state other than that injected
 * service.
 */
package org.jeecg.modules.owProduct.controller;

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
import org.jeecg.modules.owProduct.entity.OwProduct;
import org.jeecg.modules.owProduct.service.IOwProductService;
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
 * @Description: 产品
 */
@Api(tags="ow_product")
@RestController
@RequestMapping("/owProduct/owProduct")
@Slf4j
public class OwProductController extends JeecgController<OwProduct, IOwProductService> {
	/**
	 * The injected product service is the one every CRUD handler below calls; the export and
	 * import handlers reach data only through the inherited JeecgController methods.
	 */
	@Autowired
	private IOwProductService owProductService;
	
	/**
	 * 分页列表查询
	 *
	 * @param owProduct
	 * @param pageNo
	 * @param pageSize
	 * @param req
	 * @return
	 */
	@ApiOperation(value="ow_product-分页列表查询", notes="ow_product-分页列表查询")
	@GetMapping(value = "/list")
	public Result<IPage<OwProduct>> queryPageList(OwProduct owProduct,
								   @RequestParam(name="pageNo", defaultValue="1") Integer pageNo,
								   @RequestParam(name="pageSize", defaultValue="10") Integer pageSize,
								   HttpServletRequest req) {
		// The wrapper is built from the fields bound onto owProduct plus the whole request
		// parameter map, which also holds pageNo and pageSize when the client sends them.
		QueryWrapper<OwProduct> queryWrapper = QueryGenerator.initQueryWrapper(owProduct, req.getParameterMap());
		// Page numbering is 1-based: the defaults give page 1 of 10 rows, and pageNo=2 with
		// pageSize=25 would select rows 26 to 50 of the matches.
		Page<OwProduct> page = new Page<OwProduct>(pageNo, pageSize);
		// page runs the paged query with those conditions and returns the page's records with its
		// paging figures, which go back to the client as is.
		IPage<OwProduct> pageList = owProductService.page(page, queryWrapper);
		return Result.OK(pageList);
	}
	
	/**
	 *   添加
	 *
	 * @param owProduct
	 * @return
	 */
	@AutoLog(value = "ow_product-添加")
	@ApiOperation(value="ow_product-添加", notes="ow_product-添加")
	@PostMapping(value = "/add")
	public Result<String> add(@RequestBody OwProduct owProduct) {
		// The body is inserted as sent, and the success text is returned no matter what boolean
		// save yields.
		owProductService.save(owProduct);
		return Result.OK("添加成功！");
	}
	
	/**
	 *  编辑
	 *
	 * @param owProduct
	 * @return
	 */
	@AutoLog(value = "ow_product-编辑")
	@ApiOperation(value="ow_product-编辑", notes="ow_product-编辑")
	@RequestMapping(value = "/edit", method = {RequestMethod.PUT,RequestMethod.POST})
	public Result<String> edit(@RequestBody OwProduct owProduct) {
		// updateById finds the row by the primary key inside the posted object; both PUT and POST
		// reach this handler.
		owProductService.updateById(owProduct);
		return Result.OK("编辑成功!");
	}
	
	/**
	 *   通过id删除
	 *
	 * @param id
	 * @return
	 */
	@AutoLog(value = "ow_product-通过id删除")
	@ApiOperation(value="ow_product-通过id删除", notes="ow_product-通过id删除")
	@DeleteMapping(value = "/delete")
	public Result<String> delete(@RequestParam(name="id",required=true) String id) {
		// Removal is by primary key, and the same success text comes back even if no row had that
		// id.
		owProductService.removeById(id);
		return Result.OK("删除成功!");
	}
	
	/**
	 *  批量删除
	 *
	 * @param ids
	 * @return
	 */
	@AutoLog(value = "ow_product-批量删除")
	@ApiOperation(value="ow_product-批量删除", notes="ow_product-批量删除")
	@DeleteMapping(value = "/deleteBatch")
	public Result<String> deleteBatch(@RequestParam(name="ids",required=true) String ids) {
		// Splitting on commas turns "p1,p2,p3" into three ids for one batch removal; trailing
		// empty pieces are dropped by String.split, so "p1,p2," gives two ids.
		this.owProductService.removeByIds(Arrays.asList(ids.split(",")));
		return Result.OK("批量删除成功!");
	}
	
	/**
	 * 通过id查询
	 *
	 * @param id
	 * @return
	 */
	@ApiOperation(value="ow_product-通过id查询", notes="ow_product-通过id查询")
	@GetMapping(value = "/queryById")
	public Result<OwProduct> queryById(@RequestParam(name="id",required=true) String id) {
		OwProduct owProduct = owProductService.getById(id);
		// A missing row makes getById return null, which is answered with an error Result rather
		// than an OK holding nothing.
		if(owProduct==null) {
			return Result.error("未找到对应数据");
		}
		return Result.OK(owProduct);
	}

    /**
    * 导出excel
    *
    * @param request
    * @param owProduct
    */
    @RequestMapping(value = "/exportXls")
    public ModelAndView exportXls(HttpServletRequest request, OwProduct owProduct) {
        // Hands the request, the bound owProduct, the entity class and the name ow_product to the
        // inherited export method.
        return super.exportXls(request, owProduct, OwProduct.class, "ow_product");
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
        // Hands the request, the response and the OwProduct class to the inherited import method
        // and returns its Result unchanged.
        return super.importExcel(request, response, OwProduct.class);
    }

}
