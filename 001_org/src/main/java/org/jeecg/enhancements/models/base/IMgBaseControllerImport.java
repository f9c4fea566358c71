/*
 * Imports Excel workbooks into entities of T for controllers that implement this interface, most
 * of it as default methods. The code parses the file against the configured import columns, checks
 * the rows against values already stored in the table, marks or exports failed rows, and saves the
 * rest through getService(). importExcelSync handles an upload inside the request and returns
 * Result errors. importExcelAsync reads stored files, reports progress through ImportCacheUtils
 * and throws MgServerException. Both run the same chain: importDataListLoading,
 * customDataValidate, buildImportParams, processCustomValidateErrors when needed,
 * validateAndHandleFailList, then the loaded, saving and saved hooks. setImportDto runs such a job
 * on the importExecutor pool and pushes the outcome over WebSocket.
 */
package org.jeecg.enhancements.models.base;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.jeecg.common.api.vo.Result;
import org.jeecg.common.config.TenantContext;
import org.jeecg.common.exception.MgServerException;
import org.jeecg.common.util.TranslateUtils;
import org.jeecg.common.util.async.AsyncTaskUtil;
import org.jeecg.enhancements.models.vo.ImportData;
import org.jeecg.enhancements.models.vo.SheetDataWrapper;
import org.jeecg.enhancements.models.vo.ValidateErrorItem;
import org.jeecg.enhancements.modules.business.ExcelAnnotationConfigurator;
import org.jeecg.enhancements.modules.business.service.ISysBusinessExportService;
import org.jeecg.enhancements.modules.business.service.ISysBusinessImportService;
import org.jeecg.enhancements.modules.business.vo.SysBusinessImportDetailVo;
import org.jeecg.enhancements.modules.business.vo.SysBusinessTableVo;
import org.jeecg.enhancements.modules.sys_export_task.style.MgDefaultStyler;
import org.jeecg.enhancements.modules.sys_import_task.dto.ImportCacheDto;
import org.jeecg.enhancements.modules.sys_import_task.dto.ImportMessageDto;
import org.jeecg.enhancements.modules.sys_import_task.entity.SysImportTask;
import org.jeecg.enhancements.modules.websocket.WebSocketUtils;
import org.jeecg.enhancements.utils.ImportCacheUtils;
import org.jeecgframework.poi.excel.ExcelExportUtil;
import org.jeecgframework.poi.excel.ExcelImportUtil;
import org.jeecgframework.poi.excel.entity.ExportParams;
import org.jeecgframework.poi.excel.entity.ImportParams;
import org.jeecgframework.poi.excel.entity.enmus.ExcelType;
import org.jeecgframework.poi.excel.entity.result.ExcelImportResult;
import org.jeecgframework.poi.exception.excel.ExcelImportException;
import org.jeecgframework.poi.exception.excel.enums.ExcelImportEnum;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * T is the entity type that workbook rows become. S is the MyBatis-Plus service that reads stored
 * values for the uniqueness checks and saves the batch. Implementers supply the services, the
 * upload path and the progress table through the abstract getters.
 */
public interface IMgBaseControllerImport<T, S extends IService<T>> {

    /**
     * Interface fields are implicitly static and final, so every implementer logs under this
     * interface's name.
     */
    Logger log = LoggerFactory.getLogger(IMgBaseControllerImport.class);

    S getService();

    /**
     * Holds per-sign import state used here: progress, data size, the task record, and per-class
     * user status and errors.
     */
    ImportCacheUtils getImportCacheUtils();

    WebSocketUtils getWebSocketUtils();

    /**
     * Looked up by configName for three things: the column details, the business table settings,
     * and the config list whose fieldName values pick the columns of the failure export.
     */
    ISysBusinessImportService getBusinessImportService();

    ISysBusinessExportService getBusinessExportService();

    /**
     * setProgress reads this array by step index. importExcelAsync uses indices 1 to 5, 8 and 9,
     * so the array needs at least ten entries.
     */
    int[] getProgress();

    /**
     * 取得上传文本路径
     */
    String getUploadPath();

    /**
     * 取得上传类型
     */
    String getUploadType();

    /**
     * Derives the task sign from the body map. importExcelSync calls it after readRawFile is in
     * the body. importExcelAsync calls it only when no sign is given.
     */
    String params2MD5(Map<String, Object> params);

    /**
     * 同步导入（小数据量）
     *
     * @param clazz      源数据实体类
     * @param configName 配置名称
     */
    @SuppressWarnings("unchecked")
    default Result<?> importExcelSync(HttpServletRequest request, Class<T> clazz, String configName) {
        // The cast runs before the try block, so a request that isn't multipart fails with
        // ClassCastException instead of being turned into a Result.
        MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
        // 获取导入配置详情列表，并配置实体类
        List<SysBusinessImportDetailVo> importDetailConfigs = getBusinessImportService().getImportDetailConfigByConfigName(configName);
        // clazz2 is the class derived from T and the import detail configs. The parser fills it,
        // and the partial-success export uses it as its column template.
        Class<?> clazz2 = ExcelAnnotationConfigurator.configure(clazz, importDetailConfigs, true, false);
        Map<String, MultipartFile> fileMap = multipartRequest.getFileMap();
        // On this path body gets only readRawFile and sign. So buildImportParams keeps
        // importMustSucceed at "1", and the sub-table lookup runs without a foreign-key filter.
        Map<String, Object> body = new HashMap<String, Object>();
        // Every branch inside the loop returns, so only the first uploaded file is processed. A
        // request with no files falls through to the final error.
        for (Map.Entry<String, MultipartFile> entry : fileMap.entrySet()) {
            // 获取上传文件对象
            MultipartFile file = entry.getValue();
            File tempFile = null;
            FileInputStream fis = null;
            try {
                // The upload is copied to a temp file because validateAndHandleFailList reads
                // "readRawFile" to write the marked or exported failure file next to it. The sign
                // is computed after readRawFile is put into body. The parser reads the temp file.
                tempFile = FileUtil.createTempFile();
                FileUtil.writeFromStream(file.getInputStream(), tempFile);
                body.put("readRawFile", tempFile);
                body.put("sign", params2MD5(body));
                // 解析Excel文件数据
                fis = new FileInputStream(tempFile);
                // The result carries the rows grouped by sheet, the parser's validation errors and
                // the rows it could not convert.
                ImportData<T> importData = (ImportData<T>) importDataListLoading(fis, clazz2, body, importDetailConfigs);
                // The default customDataValidate returns an empty list, so
                // processCustomValidateErrors runs only when an implementer adds its own checks.
                List<ValidateErrorItem> validateErrorItems = customDataValidate(importData.getSheetDataList());
                // A second ImportParams is built here, separate from the one used during parsing.
                // Only its importMustSucceed flag and sheet name matter to the fail-list step.
                ImportParams params = buildImportParams(body, importDetailConfigs);
                if (!validateErrorItems.isEmpty()) {
                    // Moves rows named by custom errors out of the sheet data, so they are neither
                    // saved nor counted.
                    processCustomValidateErrors(params, importData, validateErrorItems);
                }
                // 处理导入失败列表
                validateAndHandleFailList(importData, params, body, clazz2);
                // After the fail-list step this holds only rows that passed, with the body values
                // copied onto them.
                List<?> dataList = importData.getAllDataList();
                // An all-failed import has already thrown inside validateAndHandleFailList. So
                // this list is empty only when the workbook gave neither rows nor errors.
                if (dataList.isEmpty()) {
                    return Result.error("未获取到导入数据！");
                }
                // 保存解析出来的数据
                long start = System.currentTimeMillis();
                // The list returned by importDataListLoaded is the one that is saved, passed to
                // importDataListSaved and counted in the success message.
                dataList = importDataListLoaded(dataList);
                importDataListSaving(dataList);
                importDataListSaved(dataList);
                log.info("消耗时间" + (System.currentTimeMillis() - start) + "毫秒");
                return Result.ok("文件导入成功！数据行数：" + dataList.size());
            } catch (Exception e) {
                // Database duplicate-key errors are recognised by their message text. This test
                // comes before the type tests, so any exception whose text contains it is reported
                // as duplicate data.
                String msg = e.getMessage();
                log.error(msg, e);
                if (msg != null && msg.indexOf("Duplicate entry") >= 0) {
                    return Result.error("导入错误信息:\n有重复数据！");
                } else if (e instanceof ExcelImportException excelImportException) {
                    if (excelImportException.getType() == ExcelImportEnum.DATE_FORMAT_ERROR) {
                        return Result.error("导入错误信息:\n" + msg);
                    } else if (excelImportException.getType() == ExcelImportEnum.NUMBER_FORMAT_ERROR) {
                        return Result.error("导入错误信息:\n" + msg);
                    } else if (excelImportException.getType() == ExcelImportEnum.TYPE_MISMATCH_ERROR) {
                        return Result.error("导入错误信息:\n" + msg);
                    } else if (excelImportException.getType() == ExcelImportEnum.TEMPLATE_MISMATCH_ERROR) {
                        return Result.error("导入错误信息:\n导入模板不匹配，请重新下载导入模板");
                    } else {
                        return Result.error("导入错误信息:\n" + msg);
                    }
                } else {
                    return Result.error("导入错误信息:\n" + e.getMessage());
                }
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The temp copy is deleted on success and on failure. A marked failure file
                // written beside it is not removed.
                FileUtil.del(tempFile);
            }
        }
        // Reached only when the request carries no files.
        return Result.error("文件导入失败！");
    }

    /**
     * 异步导入
     *
     * @param sign        数据签名
     * @param body        传入参数（条件）
     * @param filePathMap 文件路径
     * @param clazz       源数据实体类
     */
    @SuppressWarnings("unchecked")
    @Transactional
    default void importExcelAsync(String sign, Map<String, Object> body, Map<String, String> filePathMap, Class<T> clazz) {
        // Logs the sign as passed in, before an empty one is replaced.
        log.info("异步导入开始：{}  {}", sign, TenantContext.getTenant());
        // An empty sign becomes params2MD5 of the body as received, before this method adds
        // businessTableVo, readRawFile or sign to it.
        sign = ObjectUtils.isEmpty(sign) ? params2MD5(body) : sign;
        String configName = (String) body.get("configName");
        // 【进度】1.接收文件
        setProgress(sign, 1, true);
        // 获取导入配置详情列表
        List<SysBusinessImportDetailVo> importDetailConfigs = getBusinessImportService().getImportDetailConfigByConfigName(configName);
        // buildImportParams reads the importMustSucceed setting from this entry. It is also one of
        // the body entries later copied onto each entity.
        SysBusinessTableVo businessTableVo = getBusinessImportService().getBusinessTableByConfigName(configName);
        body.put("businessTableVo", businessTableVo);
        // 【进度】2.获取字段配置
        setProgress(sign, 2, true);
        // 配置实体类
        Class<?> clazz2 = ExcelAnnotationConfigurator.configure(clazz, importDetailConfigs, true, false);
        // 【进度】3.解析文件
        setProgress(sign, 3, true);
        // Files are imported one after another. Any failure throws out of the loop, so later files
        // are not read and progress stays at the last step set.
        for (Map.Entry<String, String> entry : filePathMap.entrySet()) {
            FileInputStream fis = null;
            try {
                String filePath = entry.getValue();
                // The path from filePathMap is resolved under the upload directory and normalised.
                // A value such as "../x.xlsx" resolves outside basePath and is rejected before the
                // file is opened.
                Path basePath = Paths.get(getUploadPath()).toAbsolutePath().normalize();
                Path resolvedPath = Paths.get(getUploadPath(), filePath).toAbsolutePath().normalize();
                if (!resolvedPath.startsWith(basePath)) {
                    // The catch below turns this into a new MgServerException with the generic
                    // prefix.
                    throw new MgServerException(502, "文件路径不合法！");
                }
                String absolutePath = resolvedPath.toString();
                File file = new File(absolutePath);
                fis = new FileInputStream(file);
                // readRawFile is the stored upload itself, not a copy. Failure files are written
                // into its directory.
                body.put("readRawFile", file);
                // Every file gets the same sign, so each file's failure output replaces outFile on
                // the same task record.
                body.put("sign", sign);
                ImportData<T> importData = (ImportData<T>) importDataListLoading(fis, clazz2, body, importDetailConfigs);
                List<ValidateErrorItem> validateErrorItems = customDataValidate(importData.getSheetDataList());
                ImportParams params = buildImportParams(body, importDetailConfigs);
                if (!validateErrorItems.isEmpty()) {
                    processCustomValidateErrors(params, importData, validateErrorItems);
                }
                // 处理导入失败列表
                validateAndHandleFailList(importData, params, body, clazz2);
                List<?> dataList = importData.getAllDataList();
                if (dataList.isEmpty()) {
                    // Reached only when the file gave neither rows nor errors, because an
                    // all-failed file has already thrown.
                    throw new MgServerException(502, "未获取到导入数据！");
                }
                // 【设置缓存数据】
                getImportCacheUtils().setDataSize(sign, importSetDataSize(dataList));
                // 【进度】4.检验字段
                setProgress(sign, 4, true);
                // 【进度】5.保存数据
                setProgress(sign, 5, true);
                long start = System.currentTimeMillis();
                dataList = importDataListLoaded(dataList);
                importDataListSaving(dataList);
                importDataListSaved(dataList);
                log.info("消耗时间" + (System.currentTimeMillis() - start) + "毫秒");
                // 【进度】8.完成
                setProgress(sign, 8, true);
            } catch (Exception e) {
                String msg = e.getMessage();
                log.error("导入处理异常", e);
                // Unlike the sync path, duplicate-key and template-mismatch errors keep the
                // original exception as the cause. Other ExcelImportException types carry only the
                // message.
                if (msg != null && msg.contains("Duplicate entry")) {
                    throw new MgServerException(502, "导入错误信息：主键重复！", e);
                } else if (e instanceof ExcelImportException excelImportException) {
                    if (excelImportException.getType() == ExcelImportEnum.TEMPLATE_MISMATCH_ERROR) {
                        throw new MgServerException(502, "导入模板不匹配，请重新下载导入模板", e);
                    } else {
                        throw new MgServerException(502, "导入出现问题，请查看：\n" + msg);
                    }
                } else {
                    // Any other failure lands here, including the MgServerException thrown by
                    // validateAndHandleFailList. The joined row errors therefore reach
                    // setImportDto's error handler with this prefix.
                    throw new MgServerException(502, StrUtil.format("导入出现问题，请查看：\n{}", msg));
                }
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 【进度】9.归档
        setProgress(sign, 9, true);
    }


    /**
     * 获取导出字段名称列表
     *
     * @param importExportConfigs 导出配置列表
     * @return 导出字段名称
     */
    private String[] getExportFieldName(List<?> importExportConfigs) {
        // Reads each config's fieldName property by reflection, so any config type with that
        // property works. The names select which fields the failure export writes.
        return importExportConfigs.stream().map(item -> (String) BeanUtil.getProperty(item, "fieldName")).toArray(String[]::new);
    }

    /**
     * Returns a File beside the given file. It creates the parent directory and an
     * empty file when they are missing.
     */
    private static File getSameDirFile(File file, String newFileName) throws Exception {
        // 获取原文件的目录
        File parentDir = file.getParentFile();
        if (!parentDir.exists()) {
            // Creates the missing directory chain before the file is touched.
            FileUtil.mkdir(parentDir); // 确保目录存在
        }
        // 构造新文件，路径与原文件相同
        File newFile = new File(parentDir, newFileName);
        if (!newFile.exists()) {
            // An existing file is left as it is. The caller's FileOutputStream then overwrites its
            // contents.
            FileUtil.touch(newFile);
        }
        return newFile;
    }

    private static String getUploadRelativePath(File outputFile, String uploadPath) {
        // 统一路径分隔符为 "/"
        String absPath = outputFile.getAbsolutePath().replace('\\', '/');
        String basePath = uploadPath.replace('\\', '/');
        // 确保上传路径以斜杠结尾，避免路径断开
        basePath = StrUtil.appendIfMissing(basePath, "/");
        return StrUtil.subAfter(absPath, basePath, true);
    }

    /**
     * 获取字段对应的值列表，只下载值一次
     *
     * @param importDetailConfigMap 导入配置
     * @return 字段值列表
     */
    private Map<String, List<Object>> getFieldValueMap(
            String type,
            Map<String, SysBusinessImportDetailVo> importDetailConfigMap,
            Map<String, Object> body
    ) {
        // Collects the values already stored for each configured column, keyed by the cleaned
        // header text the parser sees. Type "only" reads columns with rule "only" across the whole
        // table. Any other type reads "subTableUnique" columns filtered by the foreign keys in
        // body. Two headers with the same fieldName make the toMap below throw
        // IllegalStateException.
        Map<String, List<Object>> resultMap = new HashMap<>();

        // 处理配置中的字段名
        Map<String, String> headerByFieldName = importDetailConfigMap.entrySet().stream()
                .collect(Collectors.toMap(
                        entry -> entry.getValue().getFieldName(),
                        Map.Entry::getKey
                ));

        // Only buildImportParams calls this, with "only" and then "sub". Each branch returns
        // early, and only when at least one column carries its rule.
        if ("only".equals(type)) {
            // 获取唯一字段列表（字典戳）
            List<String> onlyFieldNameList = importDetailConfigMap.values().stream()
                    .filter(entry -> "only".equals(entry.getValidateRule()))
                    .map(SysBusinessImportDetailVo::getFieldName)
                    .toList();

            // Field names become column names, so customerCode is queried as customer_code. The
            // columns must follow that naming for the select to find them.
            if (!onlyFieldNameList.isEmpty()) {
                // camelCase → db_column（批量）
                List<String> dbFieldList = onlyFieldNameList.stream()
                        .map(CharSequenceUtil::toUnderlineCase)
                        .toList();
                long start = System.currentTimeMillis();
                // 用 HashSet 去重
                Map<String, Set<Object>> fieldValueSetMap = new HashMap<>();
                long totalRows = 0;
                // Pages of 2000 rows are read until a short page comes back. A 4500-row table
                // takes pages of 2000, 2000 and 500. A table of exactly 4000 rows needs a third,
                // empty query that ends at the break.
                int pageSize = 2000;
                int pageNum = 1;
                List<Map<String, Object>> pageData;
                do {
                    IPage<Map<String, Object>> page = new Page<>(pageNum, pageSize);
                    pageData = getService().listMaps(page,
                            new QueryWrapper<T>().select(dbFieldList)
                    );
                    if (pageData.isEmpty()) break;
                    totalRows += pageData.size();
                    // 把本页数据加进 Set
                    for (String camelField : onlyFieldNameList) {
                        // Values are read from each row map under the column name. Null rows and
                        // null values are dropped, and the HashSet removes repeats across pages.
                        String dbField = StrUtil.toUnderlineCase(camelField);
                        fieldValueSetMap
                                .computeIfAbsent(camelField, k -> new HashSet<>())
                                .addAll(
                                        pageData.stream()
                                                .filter(Objects::nonNull)
                                                .map(map -> map.get(dbField))
                                                .filter(Objects::nonNull)
                                                .toList()
                                );
                    }
                    pageNum++;
                } while (pageData.size() >= pageSize);  // 满页才翻下一页
                log.info("主表导入唯一校验{}分页查询数据{}条消耗时间：{}ms", getService().getEntityClass().getSimpleName(), totalRows, System.currentTimeMillis() - start);
                // 组装结果（把 Set 转回 List 即可）
                for (String camelField : onlyFieldNameList) {
                    // Each field is mapped back to its header key. A field with no stored values
                    // still gets an empty list, so the key is always present.
                    resultMap.put(
                            headerByFieldName.get(camelField),
                            new ArrayList<>(fieldValueSetMap.getOrDefault(camelField, Collections.emptySet()))
                    );
                }
                return resultMap;
            }

        } else {
            // ---------------- 子表模式 ----------------
            // 1. 子表字段唯一约束（字典戳：subTableUnique）
            List<String> subFieldNameList = importDetailConfigMap.values().stream()
                    .filter(entry -> "subTableUnique".equals(entry.getValidateRule()))
                    .map(SysBusinessImportDetailVo::getFieldName)
                    .toList();
            // 2. 外键字段（List）
            List<String> subForeignKeyList = new ArrayList<>();
            // fkFieldNames and fkFieldValues are comma-separated lists paired by position.
            // "orderId, lineNo" with "15,3" becomes order_id = 15 and line_no = 3.
            var fkFieldNamesObj = body.get("fkFieldNames");
            if (fkFieldNamesObj != null && StrUtil.isNotBlank(fkFieldNamesObj.toString())) {
                subForeignKeyList = Arrays.stream(fkFieldNamesObj.toString().split(","))
                        .map(String::trim)
                        .map(CharSequenceUtil::toUnderlineCase)
                        .toList();
            }
            // 3. 外键字段值（List）
            List<String> subForeignValueList = new ArrayList<>();
            var fkFieldValuesObj = body.get("fkFieldValues");
            if (fkFieldValuesObj != null && StrUtil.isNotBlank(fkFieldValuesObj.toString())) {
                subForeignValueList = Arrays.stream(fkFieldValuesObj.toString().split(","))
                        .map(String::trim)
                        .toList();
            }
            if (!subFieldNameList.isEmpty()) {
                List<String> dbSubFieldList = subFieldNameList.stream()
                        .map(CharSequenceUtil::toUnderlineCase)
                        .toList();

                QueryWrapper<T> queryWrapper = new QueryWrapper<>();
                queryWrapper.select(dbSubFieldList);

                // 拼接外键 WHERE（列名仅允许字母、数字和下划线，防止SQL注入）
                for (int i = 0; i < Math.min(subForeignKeyList.size(), subForeignValueList.size()); i++) {
                    String key = subForeignKeyList.get(i);
                    String value = subForeignValueList.get(i);
                    if (StrUtil.isNotBlank(key) && StrUtil.isNotBlank(value) && key.matches("[A-Za-z0-9_]+")) {
                        queryWrapper.eq(key, value);
                    }
                }
                long start = System.currentTimeMillis();
                // 用 HashSet 去重
                Map<String, Set<Object>> subFieldValueSetMap = new HashMap<>();
                long totalRows = 0;
                int pageSize = 2000;
                int pageNum = 1;
                List<Map<String, Object>> pageData;
                do {
                    IPage<Map<String, Object>> page = new Page<>(pageNum, pageSize);
                    // The same wrapper, with its select and filters, serves every page. Only the
                    // Page object changes.
                    pageData = getService().listMaps(page, queryWrapper);

                    if (pageData.isEmpty()) break;

                    totalRows += pageData.size();

                    // 把本页数据加进 Set
                    for (String camelField : subFieldNameList) {
                        String dbField = StrUtil.toUnderlineCase(camelField);
                        subFieldValueSetMap
                                .computeIfAbsent(camelField, k -> new HashSet<>())
                                .addAll(
                                        pageData.stream()
                                                .filter(Objects::nonNull)
                                                .map(map -> map.get(dbField))
                                                .filter(Objects::nonNull)
                                                .toList()
                                );
                    }
                    pageNum++;
                } while (pageData.size() >= pageSize);  // 满页才翻下一页
                // 写日志
                log.info("子表导入唯一校验{}分页查询数据{}条消耗时间：{}ms", getService().getEntityClass().getSimpleName(), totalRows, System.currentTimeMillis() - start);
                // 组装结果
                for (String camelField : subFieldNameList) {
                    resultMap.put(
                            headerByFieldName.get(camelField),
                            new ArrayList<>(subFieldValueSetMap.getOrDefault(camelField, Collections.emptySet()))
                    );
                }
                return resultMap;
            }
        }
        // Reached when no column carries the rule for the chosen type, and returns the empty map.
        return resultMap;
    }

    /**
     * 构建导入参数配置
     *
     * @param body               传入参数（条件）
     * @param importConfigList   导入配置列表
     */
    private ImportParams buildImportParams(Map<String, Object> body, List<SysBusinessImportDetailVo> importConfigList) {
        // Builds the parser settings: the sheet layout and choice, the import-must-succeed flag,
        // the header-to-config map, and the stored values for both uniqueness rules.
        // extractExcelData calls it once for parsing, and each import path calls it again for the
        // fail-list step, so getFieldValueMap's queries run twice per file.
        ImportParams params = new ImportParams();
        params.setImportConfigList(importConfigList);
        // The template layout is fixed at two title rows followed by one header row.
        params.setTitleRows(2);             // 标题行数
        params.setHeadRows(1);              // 表头行数
        params.setNeedSave(true);           // 保存临时文件
        if (body.containsKey("selectedSheets")) {
            // selectedSheets may list several names separated by commas. validateAndHandleFailList
            // splits it the same way when it marks rows.
            params.setSheetName((String) body.get("selectedSheets"));       // 选中的sheet名称
        }
        // 设置导入数据是否必须成功（默认1：有校验失败数据时整体导入失败）
        params.setImportMustSucceed("1");
        // Only the async path puts businessTableVo into body, so a sync import always uses "1". A
        // null vo or an empty setting also keeps "1".
        if (body.containsKey("businessTableVo")) {
            SysBusinessTableVo businessTableVo = (SysBusinessTableVo) body.get("businessTableVo");
            if (businessTableVo != null && StrUtil.isNotEmpty(businessTableVo.getImportMustSucceed())) {
                params.setImportMustSucceed(businessTableVo.getImportMustSucceed());
            }
        }
        // 配置字段校验信息
        Map<String, SysBusinessImportDetailVo> importDetailConfigMap = new LinkedHashMap<>();
        // Read back from params just after being set, so this is the list passed in.
        List<SysBusinessImportDetailVo> businessImportDetailVoList = params.getImportConfigList();
        if (businessImportDetailVoList != null && !businessImportDetailVoList.isEmpty()) {
            // Keeps only configs whose importing and enabled flags are "1", ordered by
            // importIndex. Each key is the translated import description, prefixed with "*" when
            // needed is "1". When two configs produce the same key, the one with the lower
            // importIndex is kept.
            importDetailConfigMap = businessImportDetailVoList.stream()
                    .filter(e -> "1".equals(e.getImporting()) && "1".equals(e.getEnabled()))
                    .sorted(Comparator.comparingInt(SysBusinessImportDetailVo::getImportIndex))
                    .collect(Collectors.toMap(
                            entry -> (entry.getNeeded().equals("1") ? "*" : "") +
                                    TranslateUtils.translate(entry.getImportDesc(), "chinese"),
                            entry -> entry,
                            (e1, e2) -> e1,
                            LinkedHashMap::new
                    ));
        }
        params.setImportConfigMap(importDetailConfigMap);
        // Strips every "*" and space from the header keys, so "*客户 名称" becomes "客户名称". The result
        // is a HashMap and does not keep the header order.
        Map<String, SysBusinessImportDetailVo> cleanAsterisksAndSpacesMap = importDetailConfigMap.entrySet().stream()
                .collect(Collectors.toMap(
                        entry -> entry.getKey().replaceAll("\\*", "").replaceAll(" ", ""),
                        Map.Entry::getValue
                ));
        // Both lookups use the same cleaned map and differ only in the rule and filters applied.
        // The cleaning toMap has no merge function, so two headers that differ only by "*" or
        // spaces make it throw IllegalStateException.
        Map<String, List<Object>> onlyMap = getFieldValueMap("only", cleanAsterisksAndSpacesMap, body);
        Map<String, List<Object>> subMap = getFieldValueMap("sub", cleanAsterisksAndSpacesMap, body);
        params.setOnlyMap(onlyMap);
        params.setSubMap(subMap);
        return params;
    }

    /**
     * 提取Excel文件数据（不含自定义校验）
     *
     * @param fis                输入流
     * @param clazz2             实体类
     * @param body               请求参数
     * @param importConfigList   导入配置列表
     */
    private ExcelImportResult<T> extractExcelData(FileInputStream fis, Class<?> clazz2,
                                                  Map<String, Object> body, List<SysBusinessImportDetailVo> importConfigList) throws Exception {
        // These params are built only for parsing. The callers build their own afterwards.
        ImportParams params = buildImportParams(body, importConfigList);
        // Parser failures become MgServerException with code 502. An MgServerException passes
        // through unchanged. A message asking to re-download the template keeps its text. Date,
        // number and type errors keep their messages. Template mismatch gets a fixed text.
        // Anything else gets a generic conversion message with the original text appended.
        try {
            return ExcelImportUtil.importExcelByResult(fis, clazz2, params);
        } catch (Exception e) {
            if (e instanceof MgServerException) {
                throw e;
            } else if (e.getMessage().contains("请重新下载导入模板")) {
                throw new MgServerException(502, e.getMessage());
            } else if (e instanceof ExcelImportException excelImportException) {
                if (excelImportException.getType() == ExcelImportEnum.DATE_FORMAT_ERROR ||
                        excelImportException.getType() == ExcelImportEnum.NUMBER_FORMAT_ERROR ||
                        excelImportException.getType() == ExcelImportEnum.TYPE_MISMATCH_ERROR) {
                    throw new MgServerException(502, e.getMessage());
                } else if (excelImportException.getType() == ExcelImportEnum.TEMPLATE_MISMATCH_ERROR) {
                    throw new MgServerException(502, "导入模板不匹配，请重新下载导入模板");
                }
            }
            // ExcelImportException types not handled above also end here.
            throw new MgServerException(502, "文件数据转换失败，可能是数据类型不匹配，如，检查日期、数字字段格式是否正确:" + e.getMessage());
        }
    }

    /**
     * 验证并处理导入失败列表
     *
     * @param importData    导入数据
     * @param params        导入参数
     * @param body          请求参数
     * @param clazz2        实体类
     */
    private void validateAndHandleFailList(ImportData<T> importData,
                                           ImportParams params, Map<String, Object> body, Class<?> clazz2) throws Exception {
        // With validation errors, builds one text block per sheet. Then it either marks the failed
        // rows in a copy of the upload and throws, or exports the failed rows to a new workbook
        // and lets the valid rows continue, depending on importMustSucceed. In every case the
        // remaining rows get the body values.
        List<String> errorList = new ArrayList<>();
        if (!importData.getValidateErrorItemList().isEmpty()) {
            // 按照sheetName分组，相同sheetName的需要按行号从小到大排序
            Map<String, List<ValidateErrorItem>> sheetFailMap = importData.getValidateErrorItemList().stream()
                    .collect(Collectors.groupingBy(
                            ValidateErrorItem::getSheetName,           // 按sheetName分组
                            Collectors.collectingAndThen(
                                    Collectors.toList(),
                                    list -> {
                                        // 按rowIndex从小到大排序
                                        list.sort(Comparator.comparingInt(ValidateErrorItem::getRowIndex));
                                        return list;
                                    }
                            )
                    ));
            sheetFailMap.forEach((sheetName, rowItems) -> {
                // Two failures on Sheet1 give the line "【Sheet1】页" followed by both row messages,
                // each on its own line once joined.
                errorList.add("【" + sheetName + "】页");
                errorList.addAll(rowItems.stream().map(ValidateErrorItem::getErrorMessage).toList());
            });
            // 汇总所有sheet页的失败数据
            List<T> errorDataList = new ArrayList<>();
            // Failed entities from every sheet are merged here. Only the partial-success export
            // uses them.
            for (SheetDataWrapper<T> tSheetDataWrapper : importData.getErrorDataList()) {
                errorDataList.addAll(tSheetDataWrapper.getSheetData());
            }
            // 如果设置为导入数据必须全部成功
            if ("1".equals(params.getImportMustSucceed())) {
                File rawFile = (File) body.get("readRawFile");
                // The marked copy is named "标记失败行_" plus the upload name, in the same directory.
                // Copying first leaves the upload itself unchanged.
                File outputFile = new File(rawFile.getParent(), "标记失败行_" + rawFile.getName());
                // 拷贝新文件
                FileUtil.copy(rawFile.toPath(), outputFile.toPath());
                // Resources open in order. WorkbookFactory reads the whole copy into memory before
                // the output stream truncates the same file, and the workbook is written back over
                // it at the end.
                try (FileInputStream in = new FileInputStream(outputFile);
                     Workbook workbook = WorkbookFactory.create(in);
                     FileOutputStream out = new FileOutputStream(outputFile)) {
                    // CellStyle 缓存，避免重复创建
                    Map<CellStyle, CellStyle> styleCache = new HashMap<>();
                    // 获取当前需要导入的sheet页列表
                    List<String> sheetNames = Collections.singletonList(workbook.getSheetAt(0).getSheetName());
                    // Without a selection only the first sheet is considered. With one, the string
                    // is trimmed and split on commas into the sheet names.
                    if (StrUtil.isNotEmpty(params.getSheetName())) {
                        sheetNames = List.of(params.getSheetName().trim().split(","));
                    }
                    // 遍历所有sheet页
                    for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
                        Sheet sheet = workbook.getSheetAt(i);
                        // 如果设置了sheet页码，并且当前sheet页不在指定列表内，则跳过
                        if (!(sheetNames.isEmpty() || sheetNames.contains(sheet.getSheetName()))) {
                            continue;
                        }
                        // 校验当前sheet页有没有对应的校验失败数据
                        if (!sheetFailMap.containsKey(sheet.getSheetName())) {
                            continue;
                        }
                        // 获取当前sheet页对应的导入失败行信息
                        List<ValidateErrorItem> failRowInfo = sheetFailMap.get(sheet.getSheetName());
                        // 遍历当前的校验失败数据
                        for (ValidateErrorItem validateErrorItem : failRowInfo) {
                            // 根据校验失败行位置和起始行数计算实际行号（从1开始）
                            int rowNum = validateErrorItem.getRowIndex() + importData.getStartRowIndex();
                            if (rowNum < 0) continue;
                            Row row = sheet.getRow(rowNum - 1); // POI 从 0 开始
                            // Rows POI has no record for are skipped, so blank rows are never
                            // styled.
                            if (row == null) continue;
                            // 遍历当前行的每个单元格需要标黄
                            for (Cell cell : row) {
                                if (cell == null) continue;
                                CellStyle originalStyle = cell.getCellStyle();
                                // 复用或创建黄色背景样式
                                CellStyle yellowStyle = styleCache.get(originalStyle);
                                if (yellowStyle == null) {
                                    yellowStyle = workbook.createCellStyle();
                                    yellowStyle.cloneStyleFrom(originalStyle);
                                    yellowStyle.setFillForegroundColor(IndexedColors.LIGHT_YELLOW.getIndex());
                                    yellowStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
                                    styleCache.put(originalStyle, yellowStyle);
                                }
                                cell.setCellStyle(yellowStyle);
                            }
                        }
                    }
                    // 写回标记文件
                    workbook.write(out);
                }
                // The task found by sign stores outFile as the marked file's path relative to the
                // upload directory, so it can be fetched later.
                if (body.containsKey("sign")) {
                    SysImportTask sysImportTask = getImportCacheUtils().getOneSysImportTask((String) body.get("sign"));
                    if (sysImportTask != null) {
                        String outFile = getUploadRelativePath(outputFile, getUploadPath());
                        sysImportTask.setOutFile(outFile);
                        getImportCacheUtils().saveSysImportTask(sysImportTask);
                    }
                }
                // Throwing here stops the import before anything is saved. The message is the
                // per-sheet error lines joined by newlines.
                throw new MgServerException(502, String.join("\n", errorList));
            } else {
                // Partial-success mode. The failed rows are exported to "失败行_" + name using the
                // configured export fields, and the error text is stored on the task. A name
                // without a dot is the title as a whole, with an empty type.
                File file = (File) body.get("readRawFile");
                String fileName = file.getName();
                String title = FileUtil.mainName(fileName);
                String type = FileUtil.extName(fileName);
                // The title is the upload name without its extension. For "订单.xlsx" the title is
                // "订单", the type is "xlsx", and the export is XSSF. The title also serves as the
                // sheet name.
                ExportParams exportParams = new ExportParams(title, "待调整后导入的数据", title);
                exportParams.setImageBasePath(getUploadPath());
                exportParams.setHeaderColor((short) 22);
                exportParams.setColor((short) 22);
                exportParams.setStyle(MgDefaultStyler.class);
                // Only "xls" selects HSSF. Any other extension, or none, gives XSSF, while the
                // file name keeps the original extension.
                if ("xls".equals(type)) {
                    exportParams.setType(ExcelType.HSSF);
                } else {
                    exportParams.setType(ExcelType.XSSF);
                }
                String configName = (String) body.get("configName");
                // configName is read from body, where the async caller supplies it.
                List<?> configList = getBusinessImportService().getImportConfigByConfigName(configName);
                String[] exportArr = getExportFieldName(configList);
                // Writes only the failed entities, limited to the exported fields, using clazz2 as
                // the column template.
                Workbook workbook = ExcelExportUtil.exportExcel(exportParams, clazz2, errorDataList, exportArr);
                Sheet sheet = workbook.getSheetAt(0);
                // 设置黄色背景样式
                Map<CellStyle, CellStyle> styleCache = new HashMap<>();
                // Skips the first three rows, then fills every data cell yellow and centres it,
                // reusing one clone per original style.
                for (int rowIndex = 3; rowIndex <= sheet.getLastRowNum(); rowIndex++) {
                    Row row = sheet.getRow(rowIndex);
                    if (row != null) {
                        for (int cellIndex = 0; cellIndex < row.getLastCellNum(); cellIndex++) {
                            Cell cell = row.getCell(cellIndex);
                            if (cell != null) {
                                CellStyle originalStyle = cell.getCellStyle();
                                // 复用或创建黄色背景样式
                                CellStyle yellowStyle = styleCache.get(originalStyle);
                                if (yellowStyle == null) {
                                    yellowStyle = workbook.createCellStyle();
                                    yellowStyle.cloneStyleFrom(originalStyle);
                                    yellowStyle.setFillForegroundColor(IndexedColors.LIGHT_YELLOW.getIndex());
                                    yellowStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
                                    yellowStyle.setAlignment(HorizontalAlignment.CENTER);  // 设置水平居中
                                    yellowStyle.setVerticalAlignment(VerticalAlignment.CENTER); // 设置垂直居中
                                    styleCache.put(originalStyle, yellowStyle);
                                }
                                cell.setCellStyle(yellowStyle);
                            }
                        }
                    }
                }
                // Written beside the upload as "失败行_" plus the original name. A file of that name
                // from an earlier run is overwritten.
                File newFile = getSameDirFile(file, "失败行_" + fileName);
                try (FileOutputStream outputStream = new FileOutputStream(newFile)) {
                    workbook.write(outputStream);
                    if (body.containsKey("sign")) {
                        SysImportTask sysImportTask = getImportCacheUtils().getOneSysImportTask((String) body.get("sign"));
                        if (sysImportTask != null) {
                            String outFile = getUploadRelativePath(newFile, getUploadPath());
                            sysImportTask.setOutFile(outFile);
                            // Unlike the must-succeed branch, the task also keeps the error text.
                            // importMessage later appends it to the success summary.
                            sysImportTask.setErrorMsg(String.join("\n", errorList));
                            getImportCacheUtils().saveSysImportTask(sysImportTask);
                        }
                    }
                }
            }
        }
        // Reached when no row failed, or after the partial-success branch above has run. Copies
        // every body entry except sign and configName onto each remaining entity by field name.
        // That includes readRawFile and, on the async path, businessTableVo. Keys with no matching
        // field are logged and skipped.
        for (T t : importData.getAllDataList()) {
            // A body key that names a field the parser also fills overwrites the parsed value on
            // every row.
            body.forEach((key, value) -> {
                try {
                    if (!key.equals("sign") && !key.equals("configName")) {
                        BeanUtil.setFieldValue(t, key, value);
                    }
                } catch (Exception e) {
                    log.warn("导入实体未找到字段,跳过设置{}字段的默认值", key);
                }
            });
        }
        // Reached in partial-success mode when every row failed: nothing is left to save, so the
        // non-blank error lines are thrown.
        if ((importData.getAllDataList() == null || importData.getAllDataList().isEmpty())
                && importData.getValidateErrorItemList() != null && !importData.getValidateErrorItemList().isEmpty()) {
            throw new MgServerException(502, buildImportResultMessage(errorList));
        }
    }

    /**
     * 加载（解析）Excel数据
     *
     * @param fis              输入流
     * @param clazz2           实体类
     * @param body             请求参数
     * @param importDetailConfigs 导入配置详情
     * @return 导入数据
     */
    default ImportData<?> importDataListLoading(FileInputStream fis, Class<?> clazz2,
                                                       Map<String, Object> body, List<SysBusinessImportDetailVo> importDetailConfigs) throws Exception {
        // Overridable. The default parses with extractExcelData and packages four things: the
        // per-sheet rows, the parser's validation errors, its failed rows, and allDataList holding
        // every sheet's rows in sheet order.
        ExcelImportResult<T> result = extractExcelData(fis, clazz2, body, importDetailConfigs);
        List<SheetDataWrapper<T>> sheetDataList = result.getSheetDataList();
        List<ValidateErrorItem> validateErrorItemList = result.getValidateErrorList();
        ImportData<T> importData = new ImportData<>();
        importData.setSheetDataList(sheetDataList);
        importData.setValidateErrorItemList(validateErrorItemList);
        // 解析失败的行（已填好能转换的单元格），写入失败行文件
        importData.getErrorDataList().add(new SheetDataWrapper<T>().setSheetData(result.getFailList()));
        // 汇总数据，方便其他处理时使用
        for (SheetDataWrapper<T> tSheetDataWrapper : sheetDataList) {
            // allDataList holds the same entity references as the sheet lists.
            // processCustomValidateErrors rebuilds it after moving rows out.
            importData.getAllDataList().addAll(tSheetDataWrapper.getSheetData());
        }
        return importData;
    }

    // 导入解析完毕后，数据保存前，对源数据列表进行的操作
    default List<?> importDataListLoaded(List<?> oriDataList) {
        // Returning a different list here changes what is saved, what importDataListSaved receives
        // and the reported row count.
        return oriDataList;
    }

    // 导入数据保存后，后续的处理
    default void importDataListSaved(List<?> oriDataList) {

    }

    /**
     * 自定义数据校验
     *
     * @param sheetDataList 表单数据列表
     * @return 校验错误项列表
     */
    default List<ValidateErrorItem> customDataValidate(List<SheetDataWrapper<T>> sheetDataList) {
        // Each returned item needs a sheetName and a rowIndex that is the position in that sheet's
        // data list. processCustomValidateErrors uses that position to move the row into the
        // failures.
        return new ArrayList<>();
    }

    /**
     * 设置导入的数据量，用于进度显示
     *
     * @param dataList 数据列表
     * @return 数据大小
     */
    default int importSetDataSize(List<?> dataList) {
        // The async path stores this value as the task's data size for progress display.
        return dataList.size();
    }

    /**
     * 保存导入数据（默认实现，可在子类中重写）
     * 子类可以在这里使用动态表名等方式保存数据，而无需重写整个importExcelAsync方法
     *
     * @param oriDataList 导入的原始数据列表
     */
    default void importDataListSaving(List<?> oriDataList) {
        // An empty list saves nothing. A ClassCastException during the save becomes an
        // MgServerException with a fixed message.
        if (!oriDataList.isEmpty()) {
            try {
                // 类型转换：将List<?>转换为List<T>
                @SuppressWarnings("unchecked")
                List<T> dataList = (List<T>) oriDataList;
                getService().saveBatch(dataList);
            } catch (ClassCastException e) {
                log.error("数据类型转换失败，无法保存数据", e);
                throw new MgServerException(502, "数据类型不匹配，无法保存");
            }
        }
    }

    default String importMessage(ImportMessageDto dto) {
        // On failure the error text is the whole message. On success, 120 rows plus stored errors
        // give "成功导入120条数据。", a line break, "错误数据：", another line break, and the errors.
        if (!dto.getSuccess()) {
            return dto.getErrorMsg();
        }
        String message = StrUtil.format("成功导入{}条数据。", dto.getDataSize());
        if (StrUtil.isNotEmpty(dto.getErrorMsg())) {
            message += "\n错误数据：\n" + dto.getErrorMsg();
        }
        return message;
    }

    /**
     * Looks up the step's value in getProgress() and stores it under sign. Every call here passes
     * true, so the cache write runs later on a background task rather than before the next step
     * starts.
     */
    private void setProgress(String sign, int index, boolean isAsync) {
        if (isAsync) {
            AsyncTaskUtil.asyncTask(() -> {
                getImportCacheUtils().setProgress(sign, getProgress()[index]);
            });
        } else {
            getImportCacheUtils().setProgress(sign, getProgress()[index]);
        }
    }

    /**
     * Starts fun as a job on the importExecutor pool and immediately returns the cached
     * ImportCacheDto for sign, or null when fun is null. The job records the running status under
     * this class's name, runs fun, sets progress to 100, closes the cache entry with a summary
     * built from the task record, clears the status and pushes a completion message. On failure it
     * records the error for the user, closes the entry as failed, pushes an error message and
     * rethrows.
     */
    default ImportCacheDto setImportDto(String sign, Map<String, Object> body, Consumer<String> fun, String wsName) {
        ImportCacheUtils cache = getImportCacheUtils();
        if (fun != null) {
            // 获取导入缓存
            ImportCacheDto dto = cache.get(sign);
            AsyncTaskUtil.asyncTask(() -> {
                try {
                    getImportCacheUtils().saveUserStatus(this.getClass().getName(), sign);
                    // 【进度】开始执行
                    fun.accept(sign);
                    // 【进度】流程结束
                    cache.setProgress(sign, 100.0);
                    SysImportTask sysImportTask = getImportCacheUtils().getOneSysImportTask(dto);
                    String successMessage = importMessage(ImportMessageDto.builder()
                            .success(true).errorMsg(sysImportTask.getErrorMsg()).dataSize(sysImportTask.getDcount()).build());
                    cache.del(sign, "已完成", successMessage);
                    // 删除用户状态记录
                    cache.delUserStatus(this.getClass().getName());
                    // 通过WebSocket推送导入完成消息
                    SysImportTask task = getImportCacheUtils().getOneSysImportTask(dto);
                    // The push carries the task record and its outFile, the path of the marked or
                    // failed-rows file relative to the upload directory.
                    Map<String, Object> progressData = new java.util.HashMap<>() {{
                        put("sign", sign);
                        put("type", "complete");
                        put("completeData", task);
                        put("msg", task.getErrorMsg());
                        put("outFile", task.getOutFile());
                    }};
                    // The recipient is the part of sign before the first underscore, so "u1_abc"
                    // goes to "u1". The channel is "import_" plus wsName.
                    getWebSocketUtils().sendMessage(sign.split("_")[0], "import_" + wsName, progressData);
                } catch (Exception e) {
                    // 删除用户状态记录
                    getImportCacheUtils().delUserStatus(this.getClass().getName());
                    SysImportTask sysImportTask = getImportCacheUtils().getOneSysImportTask(dto);
                    String errorMessage = importMessage(ImportMessageDto.builder()
                            .success(false).dataSize(sysImportTask.getDcount()).errorMsg(e.getMessage()).build());
                    // The error is stored under the implementing class name as well as on the
                    // cache entry.
                    getImportCacheUtils().saveUserError(this.getClass().getName(), errorMessage);
                    cache.del(sign, "已失败", errorMessage);
                    log.error(e.getMessage(), e);
                    // 通过WebSocket推送导入失败消息
                    SysImportTask task = getImportCacheUtils().getOneSysImportTask(dto);
                    Map<String, Object> errorData = new java.util.HashMap<>() {{
                        put("sign", sign);
                        put("type", "error");
                        put("errorType", e.getClass());
                        put("msg", task.getErrorMsg());
                        put("outFile", task.getOutFile());
                    }};
                    getWebSocketUtils().sendMessage(sign.split("_")[0], "import_" + wsName, errorData);
                    // Rethrown only after the error has been recorded and pushed.
                    throw e;
                }
            }, "importExecutor");
            return dto;
        }
        return null;
    }

    /**
     * 构建导入结果消息
     *
     * @param errorMsgList 错误信息列表
     * @return 格式化后的消息字符串
     */
    private String buildImportResultMessage(List<String> errorMsgList) {
        // A null or empty list gives the no-data message. Otherwise blank lines are dropped and
        // the rest are joined with newlines.
        if (errorMsgList == null || errorMsgList.isEmpty()) {
            return "未获取到导入数据！";
        }
        return errorMsgList.stream()
                .filter(CharSequenceUtil::isNotBlank)
                .collect(Collectors.joining("\n"));
    }

    /**
     * 自定义数据校验完善
     *
     * @param outValidateErrorItems 校验错误项列表
     */
    private void processCustomValidateErrors(ImportParams params, ImportData<T> importData, List<ValidateErrorItem> outValidateErrorItems) {
        // 确保校验错误列表和错误数据列表不为空
        importData.setValidateErrorItemList(Optional.ofNullable(importData.getValidateErrorItemList()).orElse(new ArrayList<>()));
        // Merges custom errors into the parser's list by sheet and row. Then it moves every row
        // with any error out of its sheet's data into errorDataList and rebuilds allDataList, so
        // only rows without errors reach the fail-list step and the save.
        importData.setErrorDataList(Optional.ofNullable(importData.getErrorDataList()).orElse(new ArrayList<>()));

        // 将外部传入的自定义校验错误合并到校验错误项列表
        Map<String, ValidateErrorItem> errorMap = new HashMap<>();
        // Keys look like "Sheet1_3". The parser's items are indexed first, so a custom error on
        // the same row extends that item instead of adding a second one.
        importData.getValidateErrorItemList().forEach(item -> errorMap.put(item.getSheetName() + "_" + item.getRowIndex(), item));
        for (ValidateErrorItem newError : outValidateErrorItems) {
            String key = newError.getSheetName() + "_" + newError.getRowIndex();
            if (errorMap.containsKey(key)) {
                // 相同行已有错误，追加信息
                ValidateErrorItem exist = errorMap.get(key);
                // The custom text is appended directly, with no separator between the two
                // messages.
                exist.setErrorMessage(exist.getErrorMessage() + newError.getErrorMessage());
            } else {
                // 新的行号错误
                newError.setErrorMessage("第【" + (newError.getRowIndex() + importData.getStartRowIndex()) + "】行数据的 " + newError.getErrorMessage());
                errorMap.put(key, newError);
            }
        }
        // 转成List重新赋值
        importData.setValidateErrorItemList(new ArrayList<>(errorMap.values()));
        // 提前构建“Sheet -> 错误行号集合”映射，用于快速判断哪些行有错误
        Map<String, Set<Integer>> sheetRowMap = new HashMap<>();
        for (ValidateErrorItem error : importData.getValidateErrorItemList()) {
            // TreeSet 保证错误行号有序
            sheetRowMap.computeIfAbsent(error.getSheetName(), k -> new TreeSet<>()).add(error.getRowIndex());
        }
        // The parser's failed rows added in importDataListLoading are dropped here. Only rows
        // split off below make up the failed data from now on.
        importData.getErrorDataList().clear();
        // 遍历所有 sheet
        for (SheetDataWrapper<T> sheetWrapper : importData.getSheetDataList()) {
            Set<Integer> errorRowSet = sheetRowMap.get(sheetWrapper.getSheetName());
            // 当前 sheet 没有错误行，直接跳过
            if (errorRowSet == null || errorRowSet.isEmpty()) {
                continue;
            }
            // 获取当前 sheet 的数据列表
            List<T> sourceData = sheetWrapper.getSheetData();
            // 存放错误数据
            List<T> errorData = new ArrayList<>();
            // 存放正常数据
            List<T> validData = new ArrayList<>();
            // 遍历当前 sheet 的数据
            for (int i = 0; i < sourceData.size(); i++) {
                T row = sourceData.get(i);
                // 当前行号存在于错误行集合中，归为错误数据
                if (errorRowSet.contains(i)) {
                    errorData.add(row);
                } else {
                    // 否则为正常数据
                    validData.add(row);
                }
            }
            // 创建新的错误 sheet 包装对象
            SheetDataWrapper<T> errorSheet = new SheetDataWrapper<>();
            errorSheet.setSheetName(sheetWrapper.getSheetName());
            errorSheet.setSheetData(errorData);
            // 将当前 sheet 的错误数据放入错误列表
            importData.getErrorDataList().add(errorSheet);

            // 用正常数据替换原 sheet 数据，实现“踢出错误行”
            sheetWrapper.setSheetData(validData);
        }
        // 统一刷新总数据列表，保证 allDataList 与最新 sheetDataList 一致
        importData.getAllDataList().clear();
        // Rebuilt from every sheet, including those without errors, so it matches the trimmed
        // sheet data that is saved.
        importData.getSheetDataList().forEach(wrapper -> importData.getAllDataList().addAll(wrapper.getSheetData()));
    }
}
