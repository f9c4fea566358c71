/*
 * REST endpoints for response message configs, built on MgBaseController for listing, batch edit,
 * import and export. Each record carries a tenant id, and add, edit, delete and deleteBatch
 * compare the caller's tenant from TenantContext with EMPTY_VALUE or with the stored row's tenant
 * before acting. Writes keep a Redis cache in step. Delete evicts one key per record, while edit
 * either rewrites the tenant's key or clears the shared ones. Listing queries go through
 * listByTenant with the entity's fields as a map.
 */
package org.jeecg.enhancements.modules.sys_response_msg_config.controller;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.jeecg.common.api.vo.Result;
import org.jeecg.common.aspect.annotation.AutoDict;
import org.jeecg.common.aspect.annotation.AutoLog;
import org.jeecg.common.config.TenantContext;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.log.SysOperationHistory;
import org.jeecg.common.system.query.QueryRuleEnum;
import org.jeecg.common.util.MyClassLoader;
import org.jeecg.common.util.RedisUtil;
import org.jeecg.enhancements.models.base.MgBaseController;
import org.jeecg.enhancements.modules.sys_response_msg_config.entity.SysResponseMsgConfig;
import org.jeecg.enhancements.modules.sys_response_msg_config.service.ISysResponseMsgConfigService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 前端响应信息
 */
@Tag(name = "")
@RestController
@RequestMapping("/sys_response_msg_config/sysResponseMsgConfig")
public class SysResponseMsgConfigController extends MgBaseController<SysResponseMsgConfig, ISysResponseMsgConfigService> {
    @Autowired
    private ISysResponseMsgConfigService sysResponseMsgConfigService;

    private static final Logger log = LoggerFactory.getLogger(SysResponseMsgConfigController.class);

    @Autowired
    private RedisUtil redisUtil;

    /**
     * Per the comments below, a tenant equal to this value is the shared scope; it is also the
     * replacement text and split separator below.
     */
    private static final String EMPTY_VALUE = "";

    /**
     * Builds the page from pageNo and pageSize, normalises respMsg, then maps the entity's fields
     * for listByTenant. queryWrapper, parameterMap and listRuleMap are not used here.
     */
    @Override
    protected IPage<SysResponseMsgConfig> queryResultPage(Integer pageNo, Integer pageSize, QueryWrapper<SysResponseMsgConfig> queryWrapper, SysResponseMsgConfig entity, Map<String, String[]> parameterMap, Map<String, QueryRuleEnum> listRuleMap) {
        Page<SysResponseMsgConfig> page = new Page<>(pageNo, pageSize);
        if (StrUtil.isNotEmpty(entity.getRespMsg())) {
            // Trims respMsg and removes every match of the SysOperationHistory pattern (replaceAll
            // treats it as a regex), writing the result back before mapping.
            entity.setRespMsg(entity.getRespMsg().trim().replaceAll(SysOperationHistory.core_m_m(""), EMPTY_VALUE));
        }
        Map<String, Object> entityMap = BeanUtil.beanToMap(entity);
        return sysResponseMsgConfigService.listByTenant(page, entityMap);
    }

    /**
     * 列表页批量修改
     *
     * @param updateMap
     * @return
     */
    @Override
    @Transactional
    @RequiresPermissions("sys_response_msg_config:sys_response_msg_config:batchEdit")
    @PostMapping("/batchEdit")
    public Result<?> batchEdit(@RequestBody Map<String, Object> updateMap) {
        // Wraps the base batch edit in a transaction and this module's permission.
        return super.batchEdit(updateMap);
    }

    /**
     * 添加
     *
     * @param sysResponseMsgConfig
     * @return
     */
    @AutoLog("")
    @Operation(summary = "")
    @RequiresPermissions("sys_response_msg_config:sys_response_msg_config:add")
    @PostMapping(value = "/add")
    public Result<String> add(@RequestBody SysResponseMsgConfig sysResponseMsgConfig) {
        // Any tenant other than EMPTY_VALUE is rejected with an exception, so the tenant id set
        // next is always EMPTY_VALUE.
        if (!TenantContext.getTenant().equals(EMPTY_VALUE)) {
            throw new JeecgBootException(SysOperationHistory.core_m_m(""));
        }
        sysResponseMsgConfig.setTenantId(TenantContext.getTenant());
        sysResponseMsgConfigService.save(sysResponseMsgConfig);
        return Result.OK(MyClassLoader.core_m_m(""));
    }

    /**
     * 通过id查询
     *
     * @param id
     * @return
     */
    @Operation(summary = "")
    @GetMapping(value = "/queryById")
    public Result<SysResponseMsgConfig> queryById(@RequestParam(name = "id", required = true) String id) {
        SysResponseMsgConfig sysResponseMsgConfig = sysResponseMsgConfigService.getById(id);
        // An unknown id yields an error result rather than a null payload; reads apply no tenant
        // filter.
        if (sysResponseMsgConfig == null) {
            return Result.error(MyClassLoader.core_m_m(""));
        }
        return Result.OK(sysResponseMsgConfig);
    }

    /**
     * 删除
     *
     * @param id
     * @return
     */
    @AutoLog("")
    @Operation(summary = "")
    @RequiresPermissions("sys_response_msg_config:sys_response_msg_config:delete")
    @DeleteMapping(value = "/delete")
    public Result<String> delete(@RequestParam(name = "id", required = true) String id) {
        // Shared-scope callers skip both the ownership check and cache eviction.
        if (!TenantContext.getTenant().equals(EMPTY_VALUE)) {
            //不是公用的就只能删除自己的
            SysResponseMsgConfig respMsg = sysResponseMsgConfigService.getById(id);
            // A row owned by another tenant is refused; a missing row passes, and removeById then
            // deletes nothing.
            if (respMsg != null && !respMsg.getTenantId().equals(TenantContext.getTenant())) {
                return Result.error(MyClassLoader.core_m_m(""));
            }
            if (respMsg != null) {
                //删除缓存
                String cacheKey = "" + TenantContext.getTenant() + "" + respMsg.getRespCode();
                redisUtil.del(cacheKey);
            }
        }
        sysResponseMsgConfigService.removeById(id);
        return Result.OK(SysOperationHistory.core_m_m(""));
    }

    /**
     * 编辑
     *
     * @param sysResponseMsgConfig
     * @return
     */
    @AutoLog("")
    @Operation(summary = "")
    @RequiresPermissions("sys_response_msg_config:sys_response_msg_config:edit")
    @RequestMapping(value = "/edit", method = {RequestMethod.PUT, RequestMethod.POST})
    public Result<String> edit(@RequestBody SysResponseMsgConfig sysResponseMsgConfig) {
        //修改
        //插入自己的租户id，方便加载自己的；是否为自己的记录按库中记录的租户判断
        SysResponseMsgConfig stored = sysResponseMsgConfigService.getById(sysResponseMsgConfig.getId());
        // An unknown id, or a stored row of another tenant (including the shared one), clears the
        // id so saveOrUpdate inserts a new row. For example, tenant A editing a shared message
        // gets its own copy instead of overwriting it.
        if (stored == null || !TenantContext.getTenant().equals(stored.getTenantId())) {
            sysResponseMsgConfig.setId(null);
        }
        // The caller's tenant always replaces whatever tenant the request body carried.
        sysResponseMsgConfig.setTenantId(TenantContext.getTenant());
        sysResponseMsgConfigService.saveOrUpdate(sysResponseMsgConfig);

        // Shared-scope edits call removeAll with the MyClassLoader value, while tenant edits
        // overwrite only their own key.
        if (sysResponseMsgConfig.getTenantId().equals(EMPTY_VALUE)) {
            //公共的
            //强制刷新所有公共缓存
            String commonCacheKey = MyClassLoader.core_m_m("");
            redisUtil.removeAll(commonCacheKey);
        } else {
            //更新缓存
            String cacheKey = "" + TenantContext.getTenant() + "" + sysResponseMsgConfig.getRespCode();
            // The whole saved entity is cached as a JSON string under the tenant and respCode key.
            String newCacheValue = JSONUtil.toJsonStr(sysResponseMsgConfig);
            redisUtil.set(cacheKey, newCacheValue);
        }
        return Result.OK(SysOperationHistory.core_m_m(""));
    }

    /**
     * 分页列表查询
     *
     * @return
     */
    @Operation(summary = "")
    @GetMapping(value = "/list")
    @AutoDict
    public Result<?> queryPageList(SysResponseMsgConfig sysResponseMsgConfig,
                                   @RequestParam(name = "pageNo", defaultValue = "1") Integer pageNo,
                                   @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                   HttpServletRequest req) {
        // Delegates paging and query building to the base mgList; pageNo and pageSize default to 1
        // and 10.
        return super.mgList(sysResponseMsgConfig, pageNo, pageSize, req);
    }

    @RequiresPermissions("sys_response_msg_config:sys_response_msg_config:importExcel")
    @RequestMapping(value = "/importExcel", method = RequestMethod.POST)
    public void importExcel(HttpServletRequest request, HttpServletResponse response, @RequestParam Map<String, Object> params ) {
        // Import is handed to the base async handler with the request parameters and entity class;
        // this method returns nothing, so any output goes through response.
        super.handleImportExcelAsync(request, params, response, MyClassLoader.core_m_m(""), SysResponseMsgConfig.class);
    }

    @RequiresPermissions("sys_response_msg_config:sys_response_msg_config:exportXls")
    @RequestMapping(value = "/exportXls")
    public void exportXls(HttpServletRequest request, @RequestBody Map<String, Object> paramsMap, HttpServletResponse response) {
        // Export takes its parameters from the request body as a map and passes them with the
        // entity class to the base handler.
        super.handleExportXls(request, paramsMap, SysResponseMsgConfig.class, SysOperationHistory.core_m_m(""), response);
    }

    /**
     * 批量删除
     *
     * @param ids
     * @return
     */
    @AutoLog("")
    @Operation(summary = "")
    @RequiresPermissions("sys_response_msg_config:sys_response_msg_config:deleteBatch")
    @DeleteMapping(value = "/deleteBatch")
    public Result<String> deleteBatch(@RequestParam(name = "ids", required = true) String ids) {
        List<String> idsList = Arrays.asList(ids.split(EMPTY_VALUE));
        // Outside the shared scope every found row must belong to the caller; ids that match no
        // row are absent from the list and go unchecked.
        if (!TenantContext.getTenant().equals(EMPTY_VALUE)) {
            //不是公用的就只能删除自己的
            List<SysResponseMsgConfig> sysResponseMsgConfigList = sysResponseMsgConfigService.listByIds(idsList);
            // One foreign row refuses the whole batch before anything is evicted or deleted.
            boolean needThrowException = sysResponseMsgConfigList.stream().anyMatch(sysResponseMsgConfig -> !sysResponseMsgConfig.getTenantId().equals(TenantContext.getTenant()));
            if (needThrowException) {
                return Result.error(MyClassLoader.core_m_m(""));
            }
            // Keys are built as in delete and edit, one per found row, then evicted in a single
            // del call.
            String[] array = sysResponseMsgConfigList.stream().map(sysResponseMsgConfig -> {
                return "" + TenantContext.getTenant() + "" + sysResponseMsgConfig.getRespCode();
            }).toArray(String[]::new);
            redisUtil.del(array);
        }
        // Removal runs for shared-scope callers too, who skipped the checks above.
        this.sysResponseMsgConfigService.removeByIds(Arrays.asList(ids.split("")));
        return Result.OK(SysOperationHistory.core_m_m(""));
    }
}
