/*
 * Serves REST endpoints under /webObject/webObject to list WebObject records by page, create, edit
 * and look them up by id, delete one or several, and export or import them as spreadsheets. Each
 * CRUD handler binds its input from query parameters or the JSON body, passes it to the injected
 * IWebObjectService and wraps the outcome in a Result. Export and import do no work here and defer
 * to the inherited JeecgController methods. The injected service is the only shared state, so
 * calls need no particular order.
 */
package org.jeecg.modules.webObject.controller;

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
import org.jeecg.modules.webObject.entity.WebObject;
import org.jeecg.modules.webObject.service.IWebObjectService;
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
 * @Description: 服务项目
 */
@Api(tags="服务项目")
@RestController
@RequestMapping("/webObject/webObject")
public class WebObjectController extends JeecgController<WebObject, IWebObjectService> {
	private static final Logger log = LoggerFactory.getLogger(WebObjectController.class);
	/**
	 * Every CRUD handler below calls this service, while export and import go through the
	 * superclass instead.
	 */
	@Autowired
	private IWebObjectService webObjectService;
	
	/**
	 * 分页列表查询
	 *
	 * @param webObject
	 * @param pageNo
	 * @param pageSize
	 * @param req
	 * @return
	 */
	@ApiOperation(value="服务项目-分页列表查询", notes="服务项目-分页列表查询")
	@GetMapping(value = "/list")
	public Result<IPage<WebObject>> queryPageList(WebObject webObject,
								   @RequestParam(name="pageNo", defaultValue="1") Integer pageNo,
								   @RequestParam(name="pageSize", defaultValue="10") Integer pageSize,
								   HttpServletRequest req) {
		// Builds the query conditions from the fields bound onto webObject together with the full
		// request parameter map.
		QueryWrapper<WebObject> queryWrapper = QueryGenerator.initQueryWrapper(webObject, req.getParameterMap());
		// Pages count from 1, so pageNo=2 with pageSize=10 asks for rows 11 to 20 of the filtered
		// result, and omitted parameters fall back to page 1 of size 10.
		Page<WebObject> page = new Page<WebObject>(pageNo, pageSize);
		IPage<WebObject> pageList = webObjectService.page(page, queryWrapper);
		return Result.OK(pageList);
	}
	
	/**
	 *   添加
	 *
	 * @param webObject
	 * @return
	 */
	@AutoLog(value = "服务项目-添加")
	@ApiOperation(value="服务项目-添加", notes="服务项目-添加")
	@PostMapping(value = "/add")
	public Result<String> add(@RequestBody WebObject webObject) {
		// The same success message is returned whatever save reports.
		webObjectService.save(webObject);
		return Result.OK("添加成功！");
	}
	
	/**
	 *  编辑
	 *
	 * @param webObject
	 * @return
	 */
	@AutoLog(value = "服务项目-编辑")
	@ApiOperation(value="服务项目-编辑", notes="服务项目-编辑")
	@RequestMapping(value = "/edit", method = {RequestMethod.PUT,RequestMethod.POST})
	public Result<String> edit(@RequestBody WebObject webObject) {
		// The id carried in the request body selects which row is changed.
		webObjectService.updateById(webObject);
		return Result.OK("编辑成功!");
	}
	
	/**
	 *  删除
	 *
	 * @param id
	 * @return
	 */
	@AutoLog(value = "服务项目-通过id删除")
	@ApiOperation(value="服务项目-通过id删除", notes="服务项目-通过id删除")
	@DeleteMapping(value = "/delete")
	public Result<String> delete(@RequestParam(name="id",required=true) String id) {
		// The boolean from removeById is not inspected, so the reply is the same whether or not a
		// row with this id existed.
		webObjectService.removeById(id);
		return Result.OK("删除成功!");
	}
	
	/**
	 *  批量删除
	 *
	 * @param ids
	 * @return
	 */
	@AutoLog(value = "服务项目-批量删除")
	@ApiOperation(value="服务项目-批量删除", notes="服务项目-批量删除")
	@DeleteMapping(value = "/deleteBatch")
	public Result<String> deleteBatch(@RequestParam(name="ids",required=true) String ids) {
		// The list is split exactly as sent: "a,b,c" gives three ids, trailing empty entries are
		// dropped, and spaces are kept, so "a, b" passes " b" as the second id.
		this.webObjectService.removeByIds(Arrays.asList(ids.split(",")));
		return Result.OK("批量删除成功!");
	}
	
	/**
	 * 通过id查询
	 *
	 * @param id
	 * @return
	 */
	@ApiOperation(value="服务项目-通过id查询", notes="服务项目-通过id查询")
	@GetMapping(value = "/queryById")
	public Result<WebObject> queryById(@RequestParam(name="id",required=true) String id) {
		WebObject webObject = webObjectService.getById(id);
		// A missing row produces an error Result instead of an OK Result with a null payload.
		if(webObject==null) {
			return Result.error("未找到对应数据");
		}
		return Result.OK(webObject);
	}

    /**
    * 导出excel
    *
    * @param request
    * @param webObject
    */
    @RequestMapping(value = "/exportXls")
    public ModelAndView exportXls(HttpServletRequest request, WebObject webObject) {
        // Hands the bound query object, the entity class and the module title to the inherited
        // exporter.
        return super.exportXls(request, webObject, WebObject.class, "服务项目");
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
        // Passes the whole request and response to the inherited importer, with WebObject.class
        // naming the entity type to use.
        return super.importExcel(request, response, WebObject.class);
    }

}
