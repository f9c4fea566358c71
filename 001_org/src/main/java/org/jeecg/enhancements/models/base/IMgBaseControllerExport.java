/*
 * Adds asynchronous, paged Excel export and import-template download to controllers that implement
 * it, which supply the service, cache, WebSocket and preference helpers. exportXlsAsync resolves
 * the export columns from a named configuration and builds ExportParams and an
 * annotation-configured class. It then calls exporting, which counts rows, opens one output file
 * in the export cache and drives an ExportPaginationHandler page by page. setExportDto wraps such
 * a job under a sign key, runs it on the "exportExecutor" pool, records completion or failure in
 * the cache and pushes failures over WebSocket. Progress is written to the cache as values read
 * from getProgress at fixed indices.
 */
package org.jeecg.enhancements.models.base;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.exceptions.ExceptionUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.shiro.SecurityUtils;
import org.jeecg.common.config.TenantContext;
import org.jeecg.common.exception.MgServerException;
import org.jeecg.common.system.query.QueryGenerator;
import org.jeecg.common.system.vo.LoginUser;
import org.jeecg.common.util.SpringContextUtils;
import org.jeecg.common.util.TranslateUtils;
import org.jeecg.common.util.async.AsyncTaskUtil;
import org.jeecg.config.mybatis.ParentTenantContextHolder;
import org.jeecg.config.mybatis.ParentTenantRedisService;
import org.jeecg.enhancements.modules.business.ExcelAnnotationConfigurator;
import org.jeecg.enhancements.modules.business.service.ISysBusinessExportService;
import org.jeecg.enhancements.modules.business.service.ISysBusinessImportService;
import org.jeecg.enhancements.modules.dict.DictPreTranslator;
import org.jeecg.enhancements.modules.sys_export_task.dto.ExportCacheDto;
import org.jeecg.enhancements.modules.sys_export_task.style.MgDefaultStyler;
import org.jeecg.enhancements.modules.websocket.WebSocketUtils;
import org.jeecg.enhancements.utils.ExportCacheUtils;
import org.jeecg.enhancements.utils.ImageMergeUtils;
import org.jeecg.enhancements.utils.PreferenceUtils;
import org.jeecgframework.poi.excel.ExcelExportUtil;
import org.jeecgframework.poi.excel.annotation.Excel;
import org.jeecgframework.poi.excel.entity.ExportParams;
import org.jeecgframework.poi.excel.entity.enmus.ExcelType;
import org.jeecgframework.poi.exception.excel.ExcelExportException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unchecked")
public interface IMgBaseControllerExport<T, S extends IService<T>> {
    /** 分页导出固定页大小，避免一次性把大量数据全部读入内存。 */
    int EXPORT_PAGE_SIZE = 10000;
    int maxPayloadLength = 1024*1024*2;
    /** 导出流使用 1MB 缓冲区。 */
    int EXPORT_OUTPUT_BUFFER_SIZE = 1024 * 1024;
    /**
     * 导出文件类型，如果配置了则优先使用
     * 如果是null，则使用默认的
     */
    String exportFileType = null;
    Logger log = LoggerFactory.getLogger(IMgBaseControllerExport.class);

    /**
     * 可能实现的方法
     * 在Controller中@AutoWired
     * private S service;
     */
    S getService();
    /**
     * 可能实现的方法
     * 在Controller中@Autowired
     * private ExportCacheUtils exportCacheUtils;
     */
    ExportCacheUtils getExportCacheUtils();
    /**
     * 可能实现的方法
     * 在Controller @Autowired
     * private ISysBusinessImportService businessImportService;
     */
    ISysBusinessImportService getBusinessImportService();
    /**
     * 可能实现的方法
     * 在Controller @Autowired
     * private ISysBusinessExportService businessExportService;
     */
    ISysBusinessExportService getBusinessExportService();
    WebSocketUtils getWebSocketUtils(); // 动态获取 webSocketUtils
    String getUploadPath(); // 动态获取 文件上传地址
    String getUploadType(); // 动态获取 文件上传类型
    /**
     * The export path reads indices 2, 3, 6, 7 and 9, so the returned array needs at least ten
     * entries.
     */
    int[] getProgress(); // 获取进度数组
    PreferenceUtils getPreferenceUtils(); // 获取偏好配置


    //内部方法
    /**
     * 构建查询条件
     */
    static <T> QueryWrapper<T> createQueryWrapper(T object, Map<String, Object> body) {
        // 创建新的 params 结构
        Map<String, String[]> paramsMap = new HashMap<>();
        for (String key : body.keySet()) {
            // Each value is wrapped as a one-element array through toString. A null value is left
            // out.
            if (body.get(key) != null) {
                paramsMap.put(key, new String[]{body.get(key).toString()});
            }
        }
        // QueryGenerator builds conditions from the entity and the string parameters;
        // resetQueryWrapper may then discard them when explicit selections are sent.
        QueryWrapper<T> qw = QueryGenerator.initQueryWrapper(object, paramsMap);
        resetQueryWrapper(qw, body);
        return qw;
    }


    /**
     * 设置导出业务Dto
     */
    default ExportCacheDto setExportDto(String sign, String type, String module,
                                        Map<String, Object> body, Consumer<String> fun, String wsName) {
        ExportCacheUtils cache = getExportCacheUtils();
        // A job already cached under this sign is returned as is, so a repeated request with the
        // same sign does not start a second export.
        if (cache.get(sign) != null) return cache.get(sign);

        // Without a job function nothing is created and null is returned.
        if (fun != null) {
            ExportCacheDto dto = cache.create(sign, type, module, body, wsName);
            // The DTO is returned to the caller at once, while the job keeps running on the
            // "exportExecutor" pool.
            AsyncTaskUtil.asyncTask(() -> {
                try {
                    // Records this controller class as having an export in progress; the mark is
                    // removed on both success and failure.
                    getExportCacheUtils().saveUserStatus(this.getClass().getName(), sign);
                    fun.accept(sign);
                    // Progress is set to 100 only after the job returns without throwing.
                    cache.setProgress(sign, 100.0);
                    cache.del(sign, "已完成");
                    cache.delUserStatus(this.getClass().getName());
                } catch (Throwable e) {
                    getExportCacheUtils().delUserStatus(this.getClass().getName());
                    String errorMsg;
                    // For ExcelExportException the message of the deepest cause is shown instead
                    // of the wrapper's own message.
                    if (e instanceof ExcelExportException){
                        errorMsg = ExceptionUtil.getRootCause(e).getMessage();
                    }else {
                        errorMsg = e.getMessage();
                    }

                    getExportCacheUtils().saveUserError(this.getClass().getName(),errorMsg);
                    Map<String,Object> errorData = new HashMap<>(){
                        {
                            put("type", "error");
                            put("errorType",e.getClass());
                            put("msg", errorMsg);
                            put("sign", sign);
                        };
                    };
                    // The recipient is the part of sign before the first underscore, e.g. sign
                    // "u1_abc" goes to "u1" on channel "export_" plus wsName; a sign without an
                    // underscore is used whole.
                    getWebSocketUtils().sendMessage(sign.split("_")[0], "export_"+wsName, errorData);
                    cache.del(sign, "已失败",errorMsg);
                    log.error(e.getMessage(), e);
                    // Rethrown after the cache and the client have been updated, so the executor
                    // also sees the failure.
                    throw e;
                }
            }, "exportExecutor");
            return dto;
        }
        return null;
    }


    /**
     * 导出文件
     * @param sign
     * @param queryWrapper
     * @param clazz        Excel模板类
     * @param exportParams 导出传递参数
     * @param exportArr    导出的字段
     * @throws IOException
     */
    private void exporting(String sign, QueryWrapper<T> queryWrapper, Class<?> clazz, ExportParams exportParams, String[] exportArr, List<?> importExportConfigs) throws IOException {
        // Rows are counted and the configured cap is applied before the file is opened.
        long exportSize =initPagedExportSize(sign, queryWrapper);
        String timestamp = DateUtil.format(new Date(), "yyyyMMddHHmmss");
        // The handler is created first so that its own file type, when set, decides the stored
        // file's type ahead of exportFileType.
        ExportPaginationHandler handler = exportDataPageWriting(exportParams, clazz, exportArr);
        // StrUtil.isNotEmpty treats both null and "" from getFileType as no preference.
        String fileType = StrUtil.isNotEmpty(handler.getFileType())?handler.getFileType():exportFileType;
        // 分页导出只打开一次最终文件流，所有分页都复用该流。
        OutputStream out = new BufferedOutputStream(
                getExportCacheUtils().saveFileGetStream(sign, timestamp, fileType),
                EXPORT_OUTPUT_BUFFER_SIZE
        );
        try {
            handler.init(out);
            exportingByHandler(sign, queryWrapper, exportSize, importExportConfigs, exportArr, handler);
            // saveOver gets the same stream after every page and onFinish have written to it.
            getExportCacheUtils().saveOver(sign, out, timestamp);
        } catch (Throwable e) {
            // 异常路径完成后立即关闭流并向上抛，让 setExportDto 统一写入错误缓存。
            closeQuietly(out);
            throw e;
        }
    }


    /**
    * 导出方法
    */
    default ExportPaginationHandler exportDataPageWriting(ExportParams exportParams, Class<?> clazz, String[] exportArr) throws IOException{
        // Default handler writing through the JEECG big-export writer; an override may return any
        // handler, and that handler's getFileType then selects the output file type.
        return  new DefaultExcelExportPaginationHandler(exportParams, clazz, exportArr);
    }

    /**
     * Reads pages of EXPORT_PAGE_SIZE rows until exportSize rows have been passed on or the page
     * count runs out, then calls onFinish. With exportSize 25000, totalPages is ceil(2.5) = 3, and
     * the third page is limited to 25000 - 20000 = 5000 rows. With exportSize 0 no page is read,
     * but onFinish still runs and finishes a file without data rows.
     */
    private void exportingByHandler(String sign, QueryWrapper<T> queryWrapper, long exportSize, List<?> importExportConfigs, String[] exportArr, ExportPaginationHandler handler) throws IOException {
        long exported = 0; // 总导出数据量
        int totalPages = (int) Math.ceil(exportSize / (double) EXPORT_PAGE_SIZE);// 总页数
        // 从第1页开始查询，直到达到导出数量或页数用尽
        for (int i = 1; i <= totalPages; i++) {
            // 计算当前分页的查询范围
            int currentPageSize = (int) Math.min(EXPORT_PAGE_SIZE, exportSize - exported);

            // 如果当前页已无数据要查，直接退出循环
            if (currentPageSize <= 0) {
                break;
            }
            // The page size stays EXPORT_PAGE_SIZE on the last page so the offset (i - 1) * 10000
            // stays aligned; the surplus rows are trimmed after loading.
            Page<T> page = new Page<>(i, EXPORT_PAGE_SIZE);
            /*
             * 分页查询时配置 page.setSearchCount(false)，跳过额外的 count(*) 查询
             */
            page.setSearchCount(false);
            // Total is preset from the earlier count, because the count query is skipped.
            page.setTotal(exportSize);

            // Both loading steps are overridable hooks; the second may turn entities into another
            // row type, which is why dataList is List<?>.
            IPage<T> dataPage = exportDataPageLoading(page, queryWrapper);
            List<?> dataList = exportDataPageLoaded(dataPage);
            // The last page is cut to the rows still allowed by the export size.
            if (dataList != null && dataList.size() > currentPageSize) {
                // With a cap of 15000 on 25000 matching rows, page 2 loads 10000 rows but keeps
                // 5000.
                dataList = dataList.subList(0, currentPageSize);
            }
            // 查询结果为空时跳过当前页
            if (dataList != null && !dataList.isEmpty()) {
                // 导出属性字典数据处理
                dataList = DictPreTranslator.translate(dataList, importExportConfigs, exportArr);

                // 需要时注入来源租户名称
                if (ParentTenantContextHolder.getInjectChildTenantInfo() && ParentTenantContextHolder.getTenantIds() != null) {
                    // Fills tenantName on each row in place; exportXlsAsync has already added the
                    // matching tenantName column.
                    injectExportTenantName(dataList);
                }

                // 回调写入（可以直接输出，也可写临时文件）
                handler.accept(dataList);

                // Only rows actually handed over are counted; an empty or null page adds nothing,
                // and the loop moves on to the next page number.
                exported += dataList.size();

                updatePagedExportProgress(sign, exported, exportSize);

                // Stops as soon as the target is reached, without querying further pages.
                if (exported >= exportSize) {
                    break;
                }
            }
        }
        // Runs only when every page was written without an exception; on failure, exporting closes
        // the stream instead.
        handler.onFinish();
    }

    /**
    * 初始化分页导出数量，并写入缓存、切换到数据查询阶段。
    */
    private long initPagedExportSize(String sign, QueryWrapper<T> queryWrapper) {
        // The count uses the full query, so dataSize is the number of matching rows before any
        // cap.
        long dataSize = getService().count(queryWrapper);
        Integer exportMaxDataAmount = null;
        try {
            // A missing, non-positive or unreadable preference becomes 0, which means no cap.
            exportMaxDataAmount = getPreferenceUtils().getValueInt("exportMaxDataAmount");
            if (exportMaxDataAmount == null || exportMaxDataAmount < 1) {
                exportMaxDataAmount = 0;
            }
        } catch (Exception e) {
            exportMaxDataAmount = 0;
        }

        long actualExportSize = dataSize;
        // E.g. 25000 matching rows with a cap of 15000 give 15000; a cap of 30000 leaves 25000.
        if (exportMaxDataAmount > 0 && exportMaxDataAmount < dataSize) {
            actualExportSize = exportMaxDataAmount;
        }

        // The cache keeps the uncapped count, while the returned size drives paging and progress.
        getExportCacheUtils().setDataSize(sign, dataSize);
        setProgress(sign, 3, true);
        return actualExportSize;
    }

    /**
    * 按已导出行数刷新缓存进度，映射到进度数组第7到第9档之间。
    */
    private void updatePagedExportProgress(String sign, long exported, long actualExportSize) {
        // Exports under one page (fewer than 10000 rows) get no intermediate progress here; the
        // final update to index 9 in exportXlsAsync covers them.
        if (actualExportSize > 0 && EXPORT_PAGE_SIZE <= actualExportSize && exported > 0) {
            float exportedRatio = Math.min(1, (float) exported / actualExportSize);
            // E.g. 10000 of 15000 rows gives a ratio of about 0.667, so progress becomes index 7's
            // value plus two thirds of the gap up to index 9's value, rounded.
            getExportCacheUtils().setProgress(sign, getProgress()[7] + Math.round(exportedRatio * (getProgress()[9] - getProgress()[7])));
        }
    }

    /**
    * 静默关闭输出流，用于导出链路异常后的资源清理。
    */
    private void closeQuietly(OutputStream out) {
        if (out == null) {
            return;
        }
        try {
            out.close();
        } catch (IOException ignored) {
            // no-op
        }
    }


    /**
     * 将参数数组转换为MD5字符串
     */
    String params2MD5(Map<String, Object> params);

    /**
     * 设置查询参数
     */
    static <T> QueryWrapper<T> resetQueryWrapper(QueryWrapper<T> queryWrapper, Map<String, Object> body) {
        // These body values are cast directly to String, so when present they must be strings.
        String selections = (String) body.get("selections");
        String column = (String) body.get("column");
        String order = (String) body.get("order");
        // The query is replaced only when selections are given; otherwise the wrapper is returned
        // unchanged.
        if (!ObjectUtils.isEmpty(selections)) {
            List<String> selectionList = Arrays.asList(selections.split(","));
            // column is split without a null check, so a request that sends selections must also
            // send column.
            String[] columnArray = column.split(",");
            // Each sort name is trimmed and turned into underscore case, e.g. "createTime" becomes
            // "create_time"; names with any other character are dropped.
            List<String> columnList = Arrays.stream(columnArray)
                    .map(String::trim)
                    .map(CharSequenceUtil::toUnderlineCase)
                    .filter(IMgBaseControllerExport::isColumnName)
                    .toList();
            // Clearing discards every condition QueryGenerator built, so selected rows are matched
            // by id alone, whatever other filters were sent.
            queryWrapper.clear();
            // Only "asc" sorts ascending; any other order value, null included, sorts descending.
            queryWrapper.orderBy(true, "asc".equals(order), columnList);
            // selections is a comma-separated id list, e.g. "1,2,3" gives id IN ("1", "2", "3").
            queryWrapper.in("id", selectionList);
        }
        return queryWrapper;
    }

    /**
     * 判断排序字段是否为合法的列名（仅字母、数字、下划线）
     */
    private static boolean isColumnName(String name) {
        if (StrUtil.isEmpty(name)) {
            return false;
        }
        for (char c : name.toCharArray()) {
            // Character.isLetterOrDigit accepts Unicode letters and digits as well as ASCII ones.
            if (!(Character.isLetterOrDigit(c) || c == '_')) {
                return false;
            }
        }
        return true;
    }

    /**
     * 可能需要重写的方法
     * 加载查询数据
     *
     * @param page
     * @param queryWrapper
     * @return
     */
    default IPage<T> exportDataPageLoading(IPage<T> page, QueryWrapper<T> queryWrapper) {
        // Default loading runs the service's paged query with the given page and wrapper.
        return getService().page(page, queryWrapper);
    }

    /**
     * 可能需要重写的方法
     * 加载查询数据
     *
     * @param pageData
     * @return
     */
    default List<?> exportDataPageLoaded(IPage<T> pageData) {
        return  pageData.getRecords();
    }


    /**
     * 根据配置名称获取导入导出配置
     */
    private List<?> getImportExportConfigByName(String configName, Boolean isImportTemplate) {
        // isImportTemplate is unboxed, so it must not be null; true reads the import
        // configuration, false the export configuration.
        return isImportTemplate ? getBusinessImportService().getImportConfigByConfigName(configName) : getBusinessExportService().getExportConfigByConfigName(configName);
    }


    /**
     * 根据导入导出配置获取导出字段数组
     */
    private String[] getExportFieldName(List<?> importExportConfigs, String customSettingColumns, Class<?> clazz) {
        // Each configuration entry's fieldName property becomes one export column, in list order.
        return importExportConfigs.stream().map(item -> (String) BeanUtil.getProperty(item, "fieldName")).toArray(String[]::new);
    }

    /**
     * 创建导出参数
     */
    default ExportParams createExportParams(boolean isInTemplate, String title, String type) {
        // 设置导出参数
        ExportParams exportParams;
        if (isInTemplate) {
            // Templates show "导入模版" as the second title; exports show the real name of the
            // logged-in user instead.
            exportParams = new ExportParams(title, "导入模版", title);
        } else {
            // A logged-in Shiro subject is required, because its principal is cast to LoginUser.
            LoginUser sysUser = (LoginUser) SecurityUtils.getSubject().getPrincipal();
            exportParams = new ExportParams(title, "导出人:" + sysUser.getRealname(), title);
        }
        exportParams.setImageBasePath(getUploadPath());
        exportParams.setHeaderColor((short) 22);
        exportParams.setColor((short) 22);
        exportParams.setStyle(MgDefaultStyler.class);
        // Only "xls" selects HSSF; any other type, null included, gives XSSF.
        if (type != null && "xls".equals(type)) {
            exportParams.setType(ExcelType.HSSF);
        } else {
            exportParams.setType(ExcelType.XSSF);
        }
        return exportParams;
    }


    /**
     * 替换Excel导出类里图片类型的字段值
     * 只需要处理导出的字段，而不是所有字段
     *
     * @param exportList 需要导出的数据
     * @param tClass     对应导出实体Excel类
     * @param exportArr  需要导出的字段
     * @param sign
     * @return
     */
    private  <T> List<String> changeExportImg(List<T> exportList, Class tClass, String[] exportArr,String sign) {
        List<String> needRemoveurl = new ArrayList<>();
        try {
            try {
                Set<String> collect = Arrays.stream(exportArr).collect(Collectors.toSet());
                // 获取所有带有@Excel注解的图片字段
                List<String> images = new ArrayList<>();
                Field[] fields = tClass.getDeclaredFields();
                for (Field field : fields) {
                    Excel excelAn = field.getAnnotation(Excel.class);
                    if (excelAn != null) {
                        int type = excelAn.type();
                        if (type == 2) {
                            String name = field.getName();
                            if (collect.contains(name)) {
                                images.add(name);
                            }
                        }
                    }
                }
                //读取数据
                int allSize = images.size() * exportList.size();
                CountDownLatch latch = new CountDownLatch(allSize);
                AtomicInteger i = new AtomicInteger();
                //【***开启新线程***】
                new Thread(() -> {
                    try {
                        images.forEach(fieldName -> {
                            exportList.forEach(item -> {
                                i.getAndIncrement();
                                // 将当前对象转化成Class对象
                                Class<?> clazz = item.getClass();
                                try {
                                    Field field1 = clazz.getDeclaredField(fieldName);
                                    field1.setAccessible(true);
                                    if (field1.get(item) != null) {
                                        ImageMergeUtils imageMergeUtils = new ImageMergeUtils();
                                        imageMergeUtils.setUploadpath(getUploadPath());
                                        imageMergeUtils.setUploadType(getUploadType());
                                        String exportImgUrl = imageMergeUtils.getExportImgUrl(field1.get(item).toString(), getUploadPath() + File.separator + "exportImag" + File.separator, getUploadType());
                                        field1.set(item, exportImgUrl);
                                        if (exportImgUrl.contains("new")) {
                                            needRemoveurl.add(exportImgUrl);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (StringUtils.isNotEmpty(sign)){
                                    float percent = i.floatValue() / allSize;
                                    getExportCacheUtils().setProgress(sign, getProgress()[7] + percent * (getProgress()[8] - getProgress()[7]));
                                }
                                latch.countDown();
                            });
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, "图片线程【" + UUID.randomUUID() + "】").start();
                latch.await();
                return needRemoveurl;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable e1) {
            return needRemoveurl;
        }
        return needRemoveurl;
    }


    /*
     * 其他方法
     ****************************************************************************************
     */

    /**
     * 设置进度
     */
    private void setProgress(String sign, int index, boolean isAsync) {
        // Asynchronous updates do not hold up the export; exportXlsAsync writes its last step at
        // index 9 synchronously.
        if (isAsync) {
            AsyncTaskUtil.asyncTask(() -> {
                getExportCacheUtils().setProgress(sign, getProgress()[index]);
            });
        } else {
            getExportCacheUtils().setProgress(sign, getProgress()[index]);
        }
    }
    /**
     * 导出
     *
     * @param sign        签名
     * @param body        请求参数
     * @param qw          查询条件
     * @param clazz       实体类
     * @param title       标题
     */
    default void exportXlsAsync(String sign, Boolean exportByTemplate, Map<String, Object> body, QueryWrapper<T> qw, Class<?> clazz, String title) {
        // When no sign is passed, params2MD5 of the body supplies it, and the sign then keys the
        // cache and the progress entries.
        sign = ObjectUtils.isEmpty(sign) ? params2MD5(body) : sign;
        // A missing type defaults to "xlsx"; only "xls" changes the format in createExportParams.
        final String type = body.containsKey("type") ? (String) body.get("type") : "xlsx";
        final String fileName = (String) body.get("fileName");
        final String customSettingColumns = (String) body.get("customSettingColumns");
        final String configName = (String) body.get("configName");
        setProgress(sign, 2, true);
        // exportByTemplate chooses between import and export configuration, and so decides the
        // column list.
        List<?> importExportConfigs = getImportExportConfigByName(configName, exportByTemplate);
        setProgress(sign, 6, true);
        String[] exportArr = getExportFieldName(importExportConfigs, customSettingColumns, clazz);


        //是否注入子租户name
        if (ParentTenantContextHolder.getInjectChildTenantInfo()&&ParentTenantContextHolder.getTenantIds()!=null) {
            //如果需要注入子租户信息，追加 tenantName 导出字段
            exportArr = Arrays.copyOf(exportArr, exportArr.length + 1);
            exportArr[exportArr.length - 1] = "tenantName";
        }


        ExportParams exportParams = createExportParams(false, title, type);
        // The configured class carries the @Excel settings built from the configuration; it, not
        // clazz, is used for writing.
        Class<?> clazz2 = ExcelAnnotationConfigurator.configure(clazz, importExportConfigs, exportByTemplate, true);

        //********注入子租户信息：tenantName 列排在最后******************************************************
        if (ParentTenantContextHolder.getInjectChildTenantInfo()&&ParentTenantContextHolder.getTenantIds()!=null) {
            try {
                Field tnField = clazz2.getDeclaredField("tenantName");
                Excel tnExcel = tnField.getAnnotation(Excel.class);
                if (tnExcel != null) {
                    // Changes the orderNum value inside the annotation proxy's memberValues map,
                    // so later reads of this annotation report 9999 and the tenantName column
                    // sorts after the others.
                    InvocationHandler h = Proxy.getInvocationHandler(tnExcel);
                    Field mvField = h.getClass().getDeclaredField("memberValues");
                    mvField.setAccessible(true);
                    Map<String, Object> mv = (Map<String, Object>) mvField.get(h);
                    mv.put("orderNum", "9999");
                }
            } catch (Throwable e) {
                // Any reflection failure here stops the export with code 501.
                throw new MgServerException(501, "导出失败：\n" + e.getMessage());
            }
        }
        //******************************************************
        setProgress(sign, 7, true);

        try {
            // Every exception from exporting, checked or not, is rethrown as MgServerException 501
            // with the original message.
            exporting(sign, qw, clazz2, exportParams, exportArr, importExportConfigs);
        } catch (Throwable e) {
            throw new MgServerException(501, "导出失败：\n" + e.getMessage());
        }
        // Written synchronously once exporting has returned.
        setProgress(sign, 9, false);
    }

    /**
     * 导出注入子租户信息
     * @param dataList
     */
    private void injectExportTenantName(List<?> dataList) {
        try {
            ParentTenantRedisService redisService =
                    SpringContextUtils.getApplicationContext().getBean(ParentTenantRedisService.class);
            String currentTenantId = TenantContext.getTenant();
            // Maps tenant id strings to names for the descendants and the current tenant; the copy
            // lets the current tenant be added without touching the map the service returned.
            Map<String, String> nameMap = new HashMap<>(redisService.getDescendants(currentTenantId));
            nameMap.put(currentTenantId, redisService.getTenantName(currentTenantId));
            for (Object entity : dataList) {
                try {
                    // getDeclaredField looks only at the entity's own class, so a field declared
                    // in a superclass is not found and the row is skipped.
                    Field tenantIdField = entity.getClass().getDeclaredField("tenantId");
                    tenantIdField.setAccessible(true);
                    Object tenantIdValue = tenantIdField.get(entity);
                    if (tenantIdValue == null) continue;
                    // Ids are matched as strings, so e.g. a Long 5 matches the key "5".
                    String tenantName = nameMap.get(String.valueOf(tenantIdValue));
                    if (tenantName == null) continue;
                    Field tenantNameField = entity.getClass().getDeclaredField("tenantName");
                    tenantNameField.setAccessible(true);
                    tenantNameField.set(entity, tenantName);
                } catch (NoSuchFieldException e) {
                    // 该实体无 tenantId / tenantName 字段，跳过
                } catch (IllegalAccessException e) {
                    org.slf4j.LoggerFactory.getLogger(IMgBaseControllerExport.class)
                            .warn("导出注入tenantName失败: {}", e.getMessage());
                }
            }
        } catch (Exception e) {
            org.slf4j.LoggerFactory.getLogger(IMgBaseControllerExport.class)
                    .warn("导出注入来源租户名称失败: {}", e.getMessage());
        }
    }

    /**
     * 导出模板
     *
     * @param body
     * @param qw
     * @param clazz
     * @param title
     * @param response
     */
    default void exportXlsTemplate(Map<String, Object> body, QueryWrapper<T> qw, Class<?> clazz, String title, HttpServletResponse response) {
        final String configName = (String) body.get("configName");
        // Every matching row is loaded at once and written in one call, unlike the paged export.
        List<?> dataList = getService().list(qw);
        List<?> importExportConfigs = getImportExportConfigByName(configName, true);

        // 检测导入模板字段配置是否存在配置错误
        Map<String, List<String>> duplicateCheck = new HashMap<>();
        // Import descriptions are translated to Chinese before grouping, so two fields whose
        // descriptions translate to the same text are flagged.
        for (Object config : importExportConfigs) {
            String fieldName = BeanUtil.getProperty(config, "fieldName");
            String importDesc = BeanUtil.getProperty(config, "importDesc");
            String translatedDesc = TranslateUtils.translate(importDesc, "chinese");
            duplicateCheck.computeIfAbsent(translatedDesc, k -> new ArrayList<>()).add(fieldName);
        }
        List<String> duplicateMessages = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : duplicateCheck.entrySet()) {
            if (entry.getValue().size() > 1) {
                // E.g. fields a and b both described as 名称 give "字段 a、b 的导入名称重复（名称）".
                duplicateMessages.add(String.format("字段 %s 的导入名称重复（%s）",
                        String.join("、", entry.getValue()),
                        entry.getKey()));
            }
        }
        if (!duplicateMessages.isEmpty()) {
            // All duplicates are reported together with code 500, before any response header is
            // set.
            throw new MgServerException(500, "导入模板配置错误：" +
                    String.join("；", duplicateMessages) +
                    "，请修改导入配置后重试");
        }

        String[] exportArr = getExportFieldName(importExportConfigs, null, clazz);
        ExportParams exportParams = createExportParams(true, title, "xlsx");
        Class<?> clazz2 = ExcelAnnotationConfigurator.configure(clazz, importExportConfigs, true, false);
        try {
            response.setContentType("application/xlsx;charset=utf-8");

            // 使用年月日时分秒格式作为文件名
            String timestamp = DateUtil.format(new Date(), "yyyyMMddHHmmss");
            // The UTF-8 bytes are reinterpreted as ISO-8859-1, so the header carries the raw UTF-8
            // bytes of a Chinese title.
            String codedFileName = new String((title + "导出模板_" + timestamp + ".xlsx").getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
            response.setHeader("content-disposition", "attachment;filename=" + codedFileName);
            // exportExcel builds the whole workbook in memory instead of going through a paged
            // handler.
            Workbook workbook = ExcelExportUtil.exportExcel(
                    exportParams,
                    clazz2,
                    dataList,
                    exportArr
            );

            ServletOutputStream out = response.getOutputStream();
            workbook.write(out);
            out.flush();
        } catch (IOException e) {
            // An IOException from the response is rethrown unchecked.
            throw new RuntimeException(e);
        }

    }



}
