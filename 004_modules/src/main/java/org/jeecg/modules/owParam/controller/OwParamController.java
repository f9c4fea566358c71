/*
 * Exposes HTTP endpoints under /owParam/owParam to page through, add, edit, delete, look up,
 * export and import OwParam records. Each CRUD handler passes its input to the injected
 * IOwParamService, whose MyBatis-Plus methods do the database work, and wraps the outcome in a
 * Result. The two Excel handlers instead call the generic versions inherited from JeecgController,
 * giving them the OwParam class. No state is kept between requests apart from the injected
 * service.
 */
package org.jeecg.modules.owParam.controller;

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
import org.jeecg.modules.owParam.entity.OwParam;
import org.jeecg.modules.owParam.service.IOwParamService;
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
 * @Description: 参数表
 */
@Api(tags="ow_param")
@RestController
@RequestMapping("/owParam/owParam")
@Slf4j
public class OwParamController extends JeecgController<OwParam, IOwParamService> {
	/**
	 * The injected service is used by every CRUD handler here; the Excel handlers do not touch it
	 * directly and go through the superclass methods.
	 */
	@Autowired
	private IOwParamService owParamService;
	
	/**
	 * 分页列表查询
	 *
	 * @param owParam
	 * @param pageNo
	 * @param pageSize
	 * @param req
	 * @return
	 */
	@ApiOperation(value="ow_param-分页列表查询", notes="ow_param-分页列表查询")
	@GetMapping(value = "/list")
	public Result<IPage<OwParam>> queryPageList(OwParam owParam,
								   @RequestParam(name="pageNo", defaultValue="1") Integer pageNo,
								   @RequestParam(name="pageSize", defaultValue="10") Integer pageSize,
								   HttpServletRequest req) {
		// Query conditions come from both the request-bound owParam fields and the full request
		// parameter map, so pageNo and pageSize are also inside the map given to the generator.
		QueryWrapper<OwParam> queryWrapper = QueryGenerator.initQueryWrapper(owParam, req.getParameterMap());
		// Pages start at 1: with no parameters the request reads page 1 of size 10, the first 10
		// matching rows, while pageNo=3 and pageSize=20 ask for rows 41 to 60.
		Page<OwParam> page = new Page<OwParam>(pageNo, pageSize);
		// The IPage holds the records of the requested page together with its paging figures, and
		// it is sent back unchanged inside Result.OK.
		IPage<OwParam> pageList = owParamService.page(page, queryWrapper);
		return Result.OK(pageList);
	}
	
	/**
	 *   添加
	 *
	 * @param owParam
	 * @return
	 */
	@AutoLog(value = "ow_param-添加")
	@ApiOperation(value="ow_param-添加", notes="ow_param-添加")
	@PostMapping(value = "/add")
	public Result<String> add(@RequestBody OwParam owParam) {
		// The posted record is inserted as given, and the reply is the same success message
		// whatever boolean save returns.
		owParamService.save(owParam);
		return Result.OK("添加成功！");
	}
	
	/**
	 *  编辑
	 *
	 * @param owParam
	 * @return
	 */
	@AutoLog(value = "ow_param-编辑")
	@ApiOperation(value="ow_param-编辑", notes="ow_param-编辑")
	@RequestMapping(value = "/edit", method = {RequestMethod.PUT,RequestMethod.POST})
	public Result<String> edit(@RequestBody OwParam owParam) {
		// Updates the row whose primary key matches the id carried in the body; this endpoint
		// accepts both PUT and POST.
		owParamService.updateById(owParam);
		return Result.OK("编辑成功!");
	}
	
	/**
	 *   通过id删除
	 *
	 * @param id
	 * @return
	 */
	@AutoLog(value = "ow_param-通过id删除")
	@ApiOperation(value="ow_param-通过id删除", notes="ow_param-通过id删除")
	@DeleteMapping(value = "/delete")
	public Result<String> delete(@RequestParam(name="id",required=true) String id) {
		// Deletes by primary key and replies with the success message whatever removeById returns,
		// including when no row had that id.
		owParamService.removeById(id);
		return Result.OK("删除成功!");
	}
	
	/**
	 *  批量删除
	 *
	 * @param ids
	 * @return
	 */
	@AutoLog(value = "ow_param-批量删除")
	@ApiOperation(value="ow_param-批量删除", notes="ow_param-批量删除")
	@DeleteMapping(value = "/deleteBatch")
	public Result<String> deleteBatch(@RequestParam(name="ids",required=true) String ids) {
		// The comma-separated ids are split before the batch delete, so "a1,b2,c3" becomes [a1,
		// b2, c3]; String.split drops trailing empty pieces, so "a1,b2," yields only two ids.
		this.owParamService.removeByIds(Arrays.asList(ids.split(",")));
		return Result.OK("批量删除成功!");
	}
	
	/**
	 * 通过id查询
	 *
	 * @param id
	 * @return
	 */
	@ApiOperation(value="ow_param-通过id查询", notes="ow_param-通过id查询")
	@GetMapping(value = "/queryById")
	public Result<OwParam> queryById(@RequestParam(name="id",required=true) String id) {
		OwParam owParam = owParamService.getById(id);
		// getById gives null when no row matches, and that case becomes an error Result instead of
		// an OK with empty data.
		if(owParam==null) {
			return Result.error("未找到对应数据");
		}
		return Result.OK(owParam);
	}

    /**
    * 导出excel
    *
    * @param request
    * @param owParam
    */
    @RequestMapping(value = "/exportXls")
    public ModelAndView exportXls(HttpServletRequest request, OwParam owParam) {
        // Delegates to the inherited exporter, passing the request, the bound owParam, the entity
        // class and the name ow_param.
        return super.exportXls(request, owParam, OwParam.class, "ow_param");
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
        // Delegates to the inherited importer, which receives the request, the response and the
        // OwParam class to map into.
        return super.importExcel(request, response, OwParam.class);
    }

}
