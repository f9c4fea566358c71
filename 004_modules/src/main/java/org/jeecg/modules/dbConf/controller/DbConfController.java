/*
 * Serves REST endpoints under /dbConf/dbConf for DbConf records: paged listing, add, edit, single
 * and batch delete, lookup by id, and spreadsheet export and import. Each create, read, update and
 * delete handler passes its input straight to the injected IDbConfService and wraps the outcome in
 * a Result. That service's implementation is a MyBatis-Plus ServiceImpl over DbConfMapper. Export
 * and import are handed to the JeecgController base along with DbConf.class. No state is kept
 * between requests apart from the injected service.
 */
package org.jeecg.modules.dbConf.controller;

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
import org.jeecg.modules.dbConf.entity.DbConf;
import org.jeecg.modules.dbConf.service.IDbConfService;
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
 * @Description: 域名配置
 */
@Api(tags="域名配置")
@RestController
@RequestMapping("/dbConf/dbConf")
public class DbConfController extends JeecgController<DbConf, IDbConfService> {
	private static final Logger log = LoggerFactory.getLogger(DbConfController.class);
	/**
	 * Injected service behind every list, add, edit, delete and lookup handler here; the class's
	 * generic parameter names the same service type.
	 */
	@Autowired
	private IDbConfService dbConfService;
	
	/**
	 * 分页列表查询
	 *
	 * @param dbConf
	 * @param pageNo
	 * @param pageSize
	 * @param req
	 * @return
	 */
	@ApiOperation(value="域名配置-分页列表查询", notes="域名配置-分页列表查询")
	@GetMapping(value = "/list")
	public Result<IPage<DbConf>> queryPageList(DbConf dbConf,
									   @RequestParam(name="pageNo", defaultValue="1") Integer pageNo,
									   @RequestParam(name="pageSize", defaultValue="10") Integer pageSize,
									   HttpServletRequest req) {
		// The filter is built from both the bound DbConf fields and the raw request parameter map.
		// pageNo and pageSize are also bound separately as method parameters.
		QueryWrapper<DbConf> queryWrapper = QueryGenerator.initQueryWrapper(dbConf, req.getParameterMap());
		// MyBatis-Plus pages start at 1, so the defaults, pageNo 1 and pageSize 10, ask for the
		// first ten rows, and pageNo 3 asks for rows 21 to 30.
		Page<DbConf> page = new Page<DbConf>(pageNo, pageSize);
		// Runs the filtered query limited to the requested page and returns the filled page
		// object.
		IPage<DbConf> pageList = dbConfService.page(page, queryWrapper);
		return Result.OK(pageList);
	}
	
	/**
	 * 添加
	 *
	 * @param dbConf
	 * @return
	 */
	@AutoLog(value = "域名配置-添加")
	@ApiOperation(value="域名配置-添加", notes="域名配置-添加")
	@PostMapping(value = "/add")
	public Result<String> add(@RequestBody DbConf dbConf) {
		// Inserts the request body as a new row; the reply text is fixed and does not depend on
		// the boolean that save returns.
		dbConfService.save(dbConf);
		return Result.OK("添加成功！");
	}
	
	/**
	 * 编辑
	 *
	 * @param dbConf
	 * @return
	 */
	@AutoLog(value = "域名配置-编辑")
	@ApiOperation(value="域名配置-编辑", notes="域名配置-编辑")
	@RequestMapping(value = "/edit", method = {RequestMethod.PUT,RequestMethod.POST})
	public Result<String> edit(@RequestBody DbConf dbConf) {
		// updateById picks the row by the body's id; under MyBatis-Plus's default field strategy,
		// null fields in the body leave the stored columns as they were.
		dbConfService.updateById(dbConf);
		return Result.OK("编辑成功!");
	}
	
	/**
	 * 通过id删除
	 *
	 * @param id
	 * @return
	 */
	@AutoLog(value = "域名配置-通过id删除")
	@ApiOperation(value="域名配置-通过id删除", notes="域名配置-通过id删除")
	@DeleteMapping(value = "/delete")
	public Result<String> delete(@RequestParam(name="id",required=true) String id) {
		// An id that matches no row still gets the same success reply, since removeById's result
		// is not consulted.
		dbConfService.removeById(id);
		return Result.OK("删除成功!");
	}
	
	/**
	 * 批量删除
	 *
	 * @param ids
	 * @return
	 */
	@AutoLog(value = "域名配置-批量删除")
	@ApiOperation(value="域名配置-批量删除", notes="域名配置-批量删除")
	@DeleteMapping(value = "/deleteBatch")
	public Result<String> deleteBatch(@RequestParam(name="ids",required=true) String ids) {
	    // The ids text is split on commas, so "a,b,c" becomes three ids removed in one call;
	    // String.split drops trailing empty pieces, so "a,b," yields two.
	    this.dbConfService.removeByIds(Arrays.asList(ids.split(",")));
	    return Result.OK("批量删除成功!");
	}
	
	/**
	 * 通过id查询
	 *
	 * @param id
	 * @return
	 */
	@ApiOperation(value="域名配置-通过id查询", notes="域名配置-通过id查询")
	@GetMapping(value = "/queryById")
	public Result<DbConf> queryById(@RequestParam(name="id",required=true) String id) {
		// getById returns null when no row has this id, and that case becomes an error Result
		// rather than an OK with empty data.
		DbConf dbConf = dbConfService.getById(id);
		if(dbConf==null) {
			return Result.error("未找到对应数据");
		}
		return Result.OK(dbConf);
	}

    /**
    * 导出excel
    *
    * @param request
    * @param dbConf
    */
    @RequestMapping("/exportXls")
    public ModelAndView exportXls(HttpServletRequest request, DbConf dbConf) {
        // Export work happens in the JeecgController base; this handler only supplies the request,
        // the bound entity, its class and the title text.
        return super.exportXls(request, dbConf, DbConf.class, "域名配置");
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
        // Import is likewise delegated to the base class, which receives the request and response
        // and the entity type to read rows into.
        return super.importExcel(request, response, DbConf.class);
    }

}
