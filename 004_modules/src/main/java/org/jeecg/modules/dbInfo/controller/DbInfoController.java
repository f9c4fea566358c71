/*
 * Serves REST endpoints under /dbInfo/dbInfo for DbInfo records with the same list, delete,
 * lookup, export and import flow as DbConfController. Add and edit also consult IDbConfService.
 * When a DbInfo carries a confId, the matching DbConf is loaded, and its url with the DbInfo id
 * appended is stored as the record's confUrl. A confId that matches no DbConf rejects the request.
 * Because add needs the generated id for that URL, it writes the row twice, inserting first and
 * updating afterwards.
 */
package org.jeecg.modules.dbInfo.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Arrays;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.jeecg.common.api.vo.Result;
import org.jeecg.common.aspect.annotation.AutoLog;
import org.jeecg.common.system.base.controller.JeecgController;
import org.jeecg.common.system.query.QueryGenerator;
import org.jeecg.modules.dbConf.entity.DbConf;
import org.jeecg.modules.dbConf.service.IDbConfService;
import org.jeecg.modules.dbInfo.entity.DbInfo;
import org.jeecg.modules.dbInfo.service.IDbInfoService;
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
 * @Description: 信息描述表
 */
@Api(tags="信息描述表")
@RestController
@RequestMapping("/dbInfo/dbInfo")
public class DbInfoController extends JeecgController<DbInfo, IDbInfoService> {
	private static final Logger log = LoggerFactory.getLogger(DbInfoController.class);
	/**
	 * Handles every read and write of DbInfo rows in this controller.
	 */
	@Autowired
	private IDbInfoService dbInfoService;

	/**
	 * Used only by add and edit, to resolve a DbInfo's confId into the DbConf whose url becomes
	 * the prefix of confUrl.
	 */
	@Autowired
	private IDbConfService dbConfService;
	
	/**
	 * 分页列表查询
	 *
	 * @param dbInfo
	 * @param pageNo
	 * @param pageSize
	 * @param req
	 * @return
	 */
	@ApiOperation(value="信息描述表-分页列表查询", notes="信息描述表-分页列表查询")
	@GetMapping(value = "/list")
	public Result<IPage<DbInfo>> queryPageList(DbInfo dbInfo,
									   @RequestParam(name="pageNo", defaultValue="1") Integer pageNo,
									   @RequestParam(name="pageSize", defaultValue="10") Integer pageSize,
									   HttpServletRequest req) {
		// Filters combine the bound DbInfo fields with the raw request parameter map, as in the
		// DbConf listing.
		QueryWrapper<DbInfo> queryWrapper = QueryGenerator.initQueryWrapper(dbInfo, req.getParameterMap());
		// The defaults give page 1 of 10 rows; pageNo 2 with pageSize 20 returns rows 21 to 40.
		Page<DbInfo> page = new Page<DbInfo>(pageNo, pageSize);
		IPage<DbInfo> pageList = dbInfoService.page(page, queryWrapper);
		return Result.OK(pageList);
	}
	
	/**
	 * 添加
	 *
	 * @param dbInfo
	 * @return
	 */
	@AutoLog(value = "信息描述表-添加")
	@ApiOperation(value="信息描述表-添加", notes="信息描述表-添加")
	@PostMapping(value = "/add")
	public Result<String> add(@RequestBody DbInfo dbInfo) {
		// A blank or missing confId skips the lookup and leaves conf null. StringUtils.isNotBlank
		// treats null, empty and whitespace-only text alike.
		DbConf conf = StringUtils.isNotBlank(dbInfo.getConfId()) ? dbConfService.getById(dbInfo.getConfId()) : null;
		// an unknown confId is refused before anything is saved
		if(StringUtils.isNotBlank(dbInfo.getConfId()) && conf == null){
			return Result.error("未找到对应的域名配置！");
		}
		// After save, MyBatis-Plus writes the assigned key back into dbInfo, and that is the value
		// getId reads below.
		dbInfoService.save(dbInfo);
		// the generated id is needed to build the configured URL, so save first and update afterwards
		if(conf != null){
			// This is plain concatenation with no separator: a url "abc/" and id "42" give
			// "abc/42". Any slash must therefore already end the configured url.
			String url = conf.getUrl()+dbInfo.getId();
			dbInfo.setConfUrl(url);
		}
		// The update runs whether or not a conf was found; with no confId it writes the
		// just-inserted values again.
		dbInfoService.updateById(dbInfo);
		return Result.OK("添加成功！");
	}
	
	/**
	 * 编辑
	 *
	 * @param dbInfo
	 * @return
	 */
	@AutoLog(value = "信息描述表-编辑")
	@ApiOperation(value="信息描述表-编辑", notes="信息描述表-编辑")
	@RequestMapping(value = "/edit", method = {RequestMethod.PUT,RequestMethod.POST})
	public Result<String> edit(@RequestBody DbInfo dbInfo) {
		// The same rules as in add apply here: an unknown confId is refused, and a blank confId
		// keeps whatever confUrl the body carries.
		DbConf conf = StringUtils.isNotBlank(dbInfo.getConfId()) ? dbConfService.getById(dbInfo.getConfId()) : null;
		if(StringUtils.isNotBlank(dbInfo.getConfId()) && conf == null){
			return Result.error("未找到对应的域名配置！");
		}
		if(conf != null){
			// confUrl is rebuilt from the current DbConf url on each edit. A later change to that
			// url reaches a DbInfo only when the DbInfo is edited again.
			String url = conf.getUrl()+dbInfo.getId();
			dbInfo.setConfUrl(url);
		}
		// The id in the body selects the row to update, and it is the same id appended to confUrl
		// above.
		dbInfoService.updateById(dbInfo);
		return Result.OK("编辑成功!");
	}
	
	/**
	 * 通过id删除
	 *
	 * @param id
	 * @return
	 */
	@AutoLog(value = "信息描述表-通过id删除")
	@ApiOperation(value="信息描述表-通过id删除", notes="信息描述表-通过id删除")
	@DeleteMapping(value = "/delete")
	public Result<String> delete(@RequestParam(name="id",required=true) String id) {
		// Only the DbInfo row is removed; the DbConf it points to stays in place.
		dbInfoService.removeById(id);
		return Result.OK("删除成功!");
	}
	
	/**
	 * 批量删除
	 *
	 * @param ids
	 * @return
	 */
	@AutoLog(value = "信息描述表-批量删除")
	@ApiOperation(value="信息描述表-批量删除", notes="信息描述表-批量删除")
	@DeleteMapping(value = "/deleteBatch")
	public Result<String> deleteBatch(@RequestParam(name="ids",required=true) String ids) {
		// Takes comma-separated ids, so "1,2" removes two rows in one removeByIds call; trailing
		// empty pieces are dropped by split.
		this.dbInfoService.removeByIds(Arrays.asList(ids.split(",")));
		return Result.OK("批量删除成功!");
	}
	
	/**
	 * 通过id查询
	 *
	 * @param id
	 * @return
	 */
	@ApiOperation(value="信息描述表-通过id查询", notes="信息描述表-通过id查询")
	@GetMapping(value = "/queryById")
	public Result<DbInfo> queryById(@RequestParam(name="id",required=true) String id) {
		// A missing row comes back as null and is answered with an error Result.
		DbInfo dbInfo = dbInfoService.getById(id);
		if(dbInfo==null) {
			return Result.error("未找到对应数据");
		}
		return Result.OK(dbInfo);
	}

    /**
    * 导出excel
    *
    * @param request
    * @param dbInfo
    */
    @RequestMapping("/exportXls")
    public ModelAndView exportXls(HttpServletRequest request, DbInfo dbInfo) {
        // Export is done by the JeecgController base with the DbInfo type and its title text.
        return super.exportXls(request, dbInfo, DbInfo.class, "信息描述表");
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
        // Import is delegated to the base class, which reads uploaded rows into DbInfo objects.
        return super.importExcel(request, response, DbInfo.class);
    }

}
