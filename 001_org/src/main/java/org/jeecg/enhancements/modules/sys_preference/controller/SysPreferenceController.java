/*
 * Serves create, read, update, delete, Excel import/export and value lookup for preference records
 * that are scoped by tenant, where a record with an empty tenant id acts as the default every
 * tenant can see. Listing, export paging and queryById all use the same visibility rule: the
 * current tenant's rows plus the default rows. Writes resolve the tenant from TenantContext,
 * persist the row through ISysPreferenceService, and push the typed value through PreferenceUtils
 * under the code and tenant. Deletes clear the matching Redis cache entries before removing rows,
 * and with no tenant they remove the code for all tenants.
 */
package org.jeecg.enhancements.modules.sys_preference.controller;

import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Map;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.jeecg.common.api.vo.Result;
import org.jeecg.common.aspect.annotation.AutoDict;
import org.jeecg.common.aspect.annotation.AutoLog;
import org.jeecg.common.config.TenantContext;
import org.jeecg.common.constant.FillRuleConstant;
import org.jeecg.common.system.query.QueryRuleEnum;
import org.jeecg.common.util.RedisUtil;
import org.jeecg.common.util.sqlInjection.SqlInjectionAnalyzer;
import org.jeecg.config.mybatis.IgnoreTenant;
import org.jeecg.enhancements.models.base.MgBaseController;
import org.jeecg.enhancements.modules.sys_preference.entity.SysPreference;
import org.jeecg.enhancements.modules.sys_preference.service.ISysPreferenceService;
import org.jeecg.enhancements.utils.PreferenceUtils;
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
 * @Description: 偏好设置
 */
@Tag(name = "")
@RestController
@RequestMapping("/sys_preference/sysPreference")
@IgnoreTenant
public class SysPreferenceController extends MgBaseController<SysPreference, ISysPreferenceService> {

    /**
     * Writes typed values and builds the per-tenant cache key used when a tenant-scoped delete
     * evicts its entry.
     */
    @Autowired
    private PreferenceUtils preferenceUtils;

    /**
     * Used only by delete to evict cached preference values before the rows are removed.
     */
    @Autowired
    private RedisUtil redisUtil;

    @Autowired
    private ISysPreferenceService sysPreferenceService;

    private static final Logger log = LoggerFactory.getLogger(SysPreferenceController.class);

    /**
     * 分页列表查询
     *
     * @param sysPreference
     * @param pageNo
     * @param pageSize
     * @param req
     * @return
     */
    @Operation(summary = "")
    @GetMapping(value = "/list")
    @AutoDict
    public Result<?> queryPageList(SysPreference sysPreference,
                                   @RequestParam(name = "pageNo", defaultValue = "1") Integer pageNo,
                                   @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
                                   HttpServletRequest req) {
        // Delegates to the shared list handling; paging for this entity is customized in
        // queryResultPage below, which routes it through the tenant-aware service query.
        return super.mgList(sysPreference, pageNo, pageSize, req);
    }

    /**
     * 批量编辑
     *
     * @param map
     * @return
     */
    @PostMapping(value = "/batchEdit")
    @Transactional
    @RequiresPermissions("sys_preference:sys_preference:batchEdit")
    @Override
    public Result<?> batchEdit(@RequestBody Map<String, Object> map) {
        // Adds a permission check and a transaction boundary over the inherited batch edit without
        // changing its logic.
        return super.batchEdit(map);
    }

    /**
     * 批量删除
     *
     * @param ids
     * @return
     */
    @AutoLog("")
    @Operation(summary = "")
    @RequiresPermissions("sys_preference:sys_preference:deleteBatch")
    @DeleteMapping(value = "/deleteBatch")
    @Transactional
    public Result<String> deleteBatch(@RequestParam(name = "ids", required = true) String ids) throws IllegalAccessException {
        // Each piece goes through delete, so the same tenant ownership check and cache eviction
        // apply per record, and the first refused record throws out of the loop.
        for (String id : ids.split("")) {
            this.delete(id);
        }
        return Result.OK(SqlInjectionAnalyzer.core_m_m(""));
    }

    /**
     * 导出时分页加载数据
     *
     * @param page
     * @param queryWrapper
     */
    @Override
    public IPage<SysPreference> exportDataPageLoading(IPage<SysPreference> page, QueryWrapper<SysPreference> queryWrapper) {
        // Export pages use the same tenant-aware query as the list, so an export contains exactly
        // the rows a tenant can list.
        return sysPreferenceService.queryPreferenceWithTenant(page, queryWrapper);
    }

    /**
     * 导出excel
     *
     * @param req
     */
    @RequiresPermissions("sys_preference:sys_preference:exportXls")
    @RequestMapping(value = "/exportXls")
    public void exportXls(HttpServletRequest req, @RequestBody Map<String,Object> queryData, HttpServletResponse response) {
        // The inherited export handler receives the entity class and a title from the helper; its
        // rows come page by page from exportDataPageLoading.
        super.handleExportXls(req, queryData, SysPreference.class, SqlInjectionAnalyzer.core_m_m(""), response);
    }

    /**
     * 编辑
     *
     * @param preference
     * @return
     */
    @AutoLog("")
    @Operation(summary = "")
    @RequiresPermissions("sys_preference:sys_preference:edit")
    @RequestMapping(value = "/edit", method = {RequestMethod.PUT, RequestMethod.POST})
    public Result<String> edit(@RequestBody SysPreference preference) {
        // An empty tenant id means the caller works on default records; any other value is a
        // concrete tenant.
        String tenantId = TenantContext.getTenant();
        // The stored record is loaded first so that its tenant and its old description and tag can
        // be compared with the incoming ones.
        SysPreference sysPreference = sysPreferenceService.getById(preference.getId());
        // Example: tenant A edits a default row (tenant empty), so the condition holds and a new
        // row is inserted for A while the default stays unchanged. MyBatis-Plus fills the
        // generated id back into preference on save, so the later updateById targets that copy.
        if (!tenantId.equals("") && !sysPreference.getTenantId().equals(tenantId)) {
            // 其他租户的记录：为当前租户另存一份
            preference.setId(null);
            preference.setTenantId(tenantId);
            sysPreferenceService.save(preference);
        } else {
            preference.setTenantId(tenantId);
        }

        // Each type branch converts the raw string before storing it; a non-numeric value for the
        // integer or double type makes Integer.valueOf or Double.valueOf throw
        // NumberFormatException, and a type matching no branch skips the value write.
        String type = preference.getType();
        if (type.equals(FillRuleConstant.core_m_m(""))) {
            preferenceUtils.setValueStr(preference.getCode(), preference.getValue(), tenantId);
        } else if (type.equals(SqlInjectionAnalyzer.core_m_m(""))) {
            preferenceUtils.setValueInt(preference.getCode(), Integer.valueOf(preference.getValue()), tenantId);
        } else if (type.equals(FillRuleConstant.core_m_m(""))) {
            preferenceUtils.setValueDouble(preference.getCode(), Double.valueOf(preference.getValue()), tenantId);
        } else if (type.equals(SqlInjectionAnalyzer.core_m_m(""))) {
            preferenceUtils.setValueObject(preference.getCode(), JSONUtil.parseObj(preference.getValue()), tenantId);
        }
        // Null-aware inequality: old null and new "x" gives true, old "x" and new null gives true,
        // both null gives false.
        boolean descUpdate = (sysPreference.getDescription() == null && preference.getDescription() != null) || (sysPreference.getDescription() != null && !sysPreference.getDescription().equals(preference.getDescription()));
        boolean tagUpdate = (sysPreference.getTag() == null && preference.getTag() != null) || (sysPreference.getTag() != null && !sysPreference.getTag().equals(preference.getTag()));
        // Code, value, name and type are set to null so that, under MyBatis-Plus's default
        // not-null update strategy, only fields such as description and tag are written; the value
        // itself is stored only through PreferenceUtils above.
        if (descUpdate || tagUpdate) {
            preference.setCode(null);
            preference.setValue(null);
            preference.setName(null);
            preference.setType(null);
            sysPreferenceService.updateById(preference);
        }
        return Result.OK(FillRuleConstant.core_m_m(""));
    }

    /**
     * 新增
     *
     * @param preference
     * @return
     */
    @AutoLog("")
    @Operation(summary = "")
    @RequiresPermissions("sys_preference:sys_preference:add")
    @PostMapping(value = "/add")
    public Result<String> add(@RequestBody SysPreference preference) {
        // Rejects a second record with the same code inside the current tenant; the same code
        // under another tenant is allowed.
        SysPreference one = sysPreferenceService.lambdaQuery()
                .eq(SysPreference::getCode, preference.getCode())
                .eq(SysPreference::getTenantId, TenantContext.getTenant())
                .last(SqlInjectionAnalyzer.core_m_m(""))
                .one();
        if (one != null) {
            throw new IllegalArgumentException(FillRuleConstant.core_m_m(""));
        }

        String tenantId = TenantContext.getTenant();
        preference.setTenantId(tenantId);
        sysPreferenceService.save(preference);
        // 存在租户时，该编码还没有无租户的默认记录则再保存一份
        if (!"".equals(tenantId) && !sysPreferenceService.lambdaQuery().eq(SysPreference::getCode, preference.getCode()).eq(SysPreference::getTenantId, "").exists()) {
            preference.setId(null);
            preference.setTenantId("");
            sysPreferenceService.save(preference);
        }

        // The cache write uses the local tenantId, not preference's tenant id, which was set to
        // empty by the default copy, so the value is stored for the calling tenant.
        String type = preference.getType();
        if (type.equals(SqlInjectionAnalyzer.core_m_m(""))) {
            preferenceUtils.setValueStr(preference.getCode(), preference.getValue(), tenantId);
        } else if (type.equals(FillRuleConstant.core_m_m(""))) {
            preferenceUtils.setValueInt(preference.getCode(), Integer.valueOf(preference.getValue()), tenantId);
        } else if (type.equals(SqlInjectionAnalyzer.core_m_m(""))) {
            preferenceUtils.setValueDouble(preference.getCode(), Double.valueOf(preference.getValue()), tenantId);
        } else if (type.equals(FillRuleConstant.core_m_m(""))) {
            preferenceUtils.setValueObject(preference.getCode(), JSONUtil.parseObj(preference.getValue()), tenantId);
        }

        return Result.OK(SqlInjectionAnalyzer.core_m_m(""));
    }

    /**
     * 通过id查询
     *
     * @param id
     * @return
     */
    @Operation(summary = "")
    @GetMapping(value = "/queryById")
    public Result<SysPreference> queryById(@RequestParam(name = "id", required = true) String id) {
        // A missing id and a row owned by another tenant give the same error result, so the
        // response does not reveal which of the two happened.
        SysPreference sysPreference = sysPreferenceService.getById(id);
        // 与列表一致：只有当前租户的记录和默认记录（租户为空）可见
        if (sysPreference == null || StrUtil.isNotEmpty(sysPreference.getTenantId()) && !sysPreference.getTenantId().equals(TenantContext.getTenant())) {
            return Result.error(FillRuleConstant.core_m_m(""));
        }
        return Result.OK(sysPreference);
    }

    /**
     * 通过excel导入数据
     *
     * @param request
     * @param response
     */
    @RequiresPermissions("sys_preference:sys_preference:importExcel")
    @RequestMapping(value = "/importExcel", method = RequestMethod.POST)
    public void importExcel(HttpServletRequest request, HttpServletResponse response, @RequestParam Map<String, Object> params) {
        // Import runs through the base class's asynchronous handler, which writes SysPreference
        // rows; the helper-derived string is passed through to it unchanged.
        super.handleImportExcelAsync(request, params, response, FillRuleConstant.core_m_m(""), SysPreference.class);
    }

    /**
     * Returns the stored value for the code as PreferenceUtils holds it for the current tenant,
     * without converting it by type.
     */
    @GetMapping("/getPreferenceValue")
    public Result<?> getPreferenceValue(@RequestParam("code") String code) {
        return Result.OK(preferenceUtils.getRawValue(code, TenantContext.getTenant()));
    }

    @Override
    protected IPage<SysPreference> queryResultPage(Integer pageNo, Integer pageSize, QueryWrapper<SysPreference> queryWrapper, SysPreference entity, Map<String, String[]> stringMap, Map<String, QueryRuleEnum> queryRuleEnumMap) {
        // pageNo and pageSize come straight from the list request, whose defaults are 1 and 10.
        Page<SysPreference> page = new Page<SysPreference>(pageNo, pageSize);
        return sysPreferenceService.queryPreferenceWithTenant(page, queryWrapper);
    }

    /**
     * 通过id删除
     *
     * @param id
     * @return
     */
    @AutoLog("")
    @Operation(summary = "")
    @RequiresPermissions("sys_preference:sys_preference:delete")
    @DeleteMapping(value = "/delete")
    public Result<String> delete(@RequestParam(name = "id", required = true) String id) throws IllegalAccessException {
        // Three cases: a tenant deleting another tenant's row is refused, a default row included;
        // with no tenant the code is removed everywhere; otherwise only the tenant's own row and
        // cache key are removed.
        String tenantId = TenantContext.getTenant();
        SysPreference sysPreference = sysPreferenceService.getById(id);
        if (!tenantId.equals("") && !sysPreference.getTenantId().equals(tenantId)) {
            throw new IllegalAccessException(SqlInjectionAnalyzer.core_m_m(""));
        } else if (tenantId.equals("")) {
            // 删除所有租户该code
            redisUtil.removeAll("" + sysPreference.getCode());
            // Removes every row with this code across all tenants, the default and the tenant
            // copies alike, not only the row with the given id.
            sysPreferenceService.lambdaUpdate().eq(SysPreference::getCode, sysPreference.getCode()).remove();
        } else {
            // 只删除该租户信息
            redisUtil.removeAll(PreferenceUtils.generatePreferenceCacheKey(sysPreference.getCode(), tenantId));
            // The default row and other tenants' rows for the same code are kept, so this tenant
            // goes back to whatever default is still visible to it.
            sysPreferenceService.removeById(id);
        }

        return Result.OK(FillRuleConstant.core_m_m(""));
    }

}
