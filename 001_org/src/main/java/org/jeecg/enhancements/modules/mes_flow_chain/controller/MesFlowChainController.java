/*
 * Serves REST endpoints under /mes_flow_chain/mesFlowChain for MesFlowChain records: list, query
 * by id, add, edit, delete, batch delete, batch edit, and Excel export and import. Single-record
 * reads and writes call the injected IMesFlowChainService directly. Listing, export, import and
 * batch edit are handed to MgBaseController methods. Every endpoint except list and queryById
 * carries a Shiro @RequiresPermissions string. Reply messages come from core_m_m calls on several
 * classes.
 */
package org.jeecg.enhancements.modules.mes_flow_chain.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Arrays;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.apache.shiro.authz.annotation.RequiresPermissions;
import org.jeecg.boot.starter.rabbitmq.exchange.DelayExchangeBuilder;
import org.jeecg.common.api.vo.Result;
import org.jeecg.common.aspect.annotation.AutoLog;
import org.jeecg.enhancements.models.base.MgBaseController;
import org.jeecg.enhancements.modules.general.mapper.provider.SysGeneralSqlProvider;
import org.jeecg.enhancements.modules.mes_flow_chain.entity.MesFlowChain;
import org.jeecg.enhancements.modules.mes_flow_chain.service.IMesFlowChainService;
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

@Tag(name = "")
@RestController
@RequestMapping("/mes_flow_chain/mesFlowChain")
@Slf4j
public class MesFlowChainController extends MgBaseController<MesFlowChain, IMesFlowChainService>
{
    /**
     * The base class is typed on this same service interface. This injected copy serves add, edit,
     * delete, deleteBatch and queryById.
     */
    @Autowired
    private IMesFlowChainService service;

    /*****************************************************************************************************
     * 导出
     */

    @RequiresPermissions("mes_flow_chain:mes_flow_chain:exportXls")
    @RequestMapping("/exportXls")
    public void exportXls(
        HttpServletRequest request,
        @RequestBody Map<String, Object> requestParams,
        HttpServletResponse response
    ) {
        // @RequestBody is required by default, so a request without a body fails before this runs.
        // @RequestMapping names no HTTP method, so any method reaches this endpoint. The parameter
        // map, entity class and a core_m_m text go to the base export, which writes its output
        // through the response object, which is why the method returns void.
        super.handleExportXls(
            request,
            requestParams,
            MesFlowChain.class,
            SysGeneralSqlProvider.core_m_m(""),
            response
        );
    }

    /*****************************************************************************************************
     * 列表
     * @param mesFlowChain
     * @param pageNo
     * @param pageSize
     * @param request
     * @return
     */
    @Operation(summary = "")
    @GetMapping("/list")
    public Result<?> queryPageList(
        MesFlowChain mesFlowChain,
        @RequestParam(name = "pageNo", defaultValue = "1") Integer pageNo,
        @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
        HttpServletRequest httpServletRequest
    ) {
        // pageNo and pageSize fall back to 1 and 10 when absent, so a bare /list call asks for
        // page 1 of 10 rows. The MesFlowChain argument is bound from request parameters and passed
        // to mgList, whose Result is returned as is.
        return super.mgList(
            mesFlowChain,
            pageNo,
            pageSize,
            httpServletRequest
        );
    }

    /*************************************************************************************************************
     * 添加
     * @param mesFlowChain
     * @return
    **/

    @AutoLog("")
    @Operation(summary = "")
    @RequiresPermissions("mes_flow_chain:mes_flow_chain:add")
    @PostMapping("/add")
    public Result<String> add(
        @RequestBody MesFlowChain mesFlowChain
    ) {
        // The return value of save is not read, so the reply is OK with the core_m_m message
        // unless save throws.
        service.save(mesFlowChain);
        return Result.OK(
            DelayExchangeBuilder.core_m_m("")
        );
    }

    /***********************************************************************************************************************
     * 编辑
     * @param mesFlowChain
     * @return
     */
    @AutoLog("")
    @Operation(summary = "")
    @RequiresPermissions("mes_flow_chain:mes_flow_chain:edit")
    @RequestMapping(value = "/edit", method = {RequestMethod.PUT, RequestMethod.POST})
    public Result<String> edit(
        @RequestBody MesFlowChain mesFlowChain
    ) {
        // This endpoint accepts both PUT and POST. As with add, the reply is OK unless updateById
        // throws, whatever it returns.
        service.updateById(mesFlowChain);
        return Result.OK(
            SysGeneralSqlProvider.core_m_m("")
        );
    }

    /***********************************************************************************************************************
     * 导入
     * @param request
     * @param response
     * @param params
     */
    @RequiresPermissions("mes_flow_chain:mes_flow_chain:importExcel")
    @RequestMapping(value = "/importExcel", method = RequestMethod.POST)
    public void importExcel(
        HttpServletRequest request,
        HttpServletResponse response,
        @RequestParam Map<String, Object> params
    ) {
        // params are bound from query or form fields, not from a body. They go with the entity
        // class and a core_m_m text to handleImportExcelAsync, and the reply goes out through the
        // response object.
        super.handleImportExcelAsync(
            request,
            params,
            response,
            DelayExchangeBuilder.core_m_m(""),
            MesFlowChain.class
        );
    }

    /***********************************************************************************************************
     * 删除
     * @param ids
     * @return
     */
    @AutoLog("")
    @Operation(summary = "")
    @RequiresPermissions("mes_flow_chain:mes_flow_chain:deleteBatch")
    @DeleteMapping("/deleteBatch")
    public Result<String> deleteBatch(
        @RequestParam(name = "ids", required = true) String ids
    ) {
        this.service.removeByIds(
            Arrays.asList(ids.split(""))
        );
        // The reply is the same however many records removeByIds removed.
        return Result.OK(
            SysGeneralSqlProvider.core_m_m("")
        );
    }

    /*************************************************************************************************************************************
     * id 查询
     * @param id
     * @return
     */

    @Operation(summary = "LiteFlow流程配置-通过id查询")
    @GetMapping("/queryById")
    public Result<MesFlowChain> queryById(
        @RequestParam(name = "id", required = true) String id
    ) {
        var mesFlowChain = this.service.getById(id);
        // A null from getById turns into an error Result with a core_m_m message. For example, an
        // id with no matching row gives that error, and a found row gives OK wrapping the entity.
        if (mesFlowChain == null) {
            return Result.error(
                DelayExchangeBuilder.core_m_m("")
            );
        }
        return Result.OK(mesFlowChain);
    }

    /************************************************************************************************************************
     * 批量编辑
     * @param map
     * @return
     */
    @Override
    @PostMapping("/batchEdit")
    @Transactional
    @RequiresPermissions("mes_flow_chain:mes_flow_chain:batchEdit")
    public Result<?> batchEdit(@RequestBody Map<String, Object> map) {
        // The override adds @Transactional and a permission check around the base logic. The base
        // batchEdit runs inside the transaction Spring opens on this proxied call, so a
        // RuntimeException thrown there rolls back every change made during it.
        return super.batchEdit(map);
    }

    /**********************************************************************************************************
     * 删除
     * @param id
     * @return
     */
    @AutoLog("LiteFlow流程配置-通过id删除")
    @Operation(summary = "LiteFlow流程配置-通过id删除")
    @RequiresPermissions("mes_flow_chain:mes_flow_chain:delete")
    @DeleteMapping("/delete")
    public Result<String> delete(
        @RequestParam(name = "id", required = true) String id
    ) {
        // As with deleteBatch, the OK reply is sent whether or not a row with this id existed.
        this.service.removeById(id);
        return Result.OK(DelayExchangeBuilder.core_m_m(""));
    }

}
