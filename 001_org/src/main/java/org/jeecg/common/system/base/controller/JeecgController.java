/*
 * Gives entity controllers Excel export and import over a MyBatis-Plus service. Export turns the
 * request into a QueryWrapper through QueryGenerator, or into an id list from selections, loads
 * the rows and returns a view that writes an .xls attachment. Import reads each uploaded file into
 * entities and saves a file's rows in one batch only when every row converts. It then sums the
 * saved rows into one Result.
 */
package org.jeecg.common.system.base.controller;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfoHelper;
import com.baomidou.mybatisplus.extension.service.IService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.shiro.SecurityUtils;
import org.jeecg.common.api.vo.Result;
import org.jeecg.common.system.query.QueryGenerator;
import org.jeecg.common.system.vo.LoginUser;
import org.jeecg.enhancements.models.vo.ValidateErrorItem;
import org.jeecgframework.poi.excel.ExcelExportUtil;
import org.jeecgframework.poi.excel.ExcelImportUtil;
import org.jeecgframework.poi.excel.entity.ExportParams;
import org.jeecgframework.poi.excel.entity.ImportParams;
import org.jeecgframework.poi.excel.entity.result.ExcelImportResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.View;

/**
 * 控制器基类: 列表数据的 Excel 导出与导入
 *
 * @param <T> 实体
 * @param <S> 实体的服务
 */
public abstract class JeecgController<T, S extends IService<T>> {

    private static final Logger log = LoggerFactory.getLogger(JeecgController.class);

    /**
     * Subclasses fix S, and the bean of that service type is injected here.
     */
    @Autowired
    protected S service;

    /**
     * 导出 excel (.xls): 列表查询 (QueryGenerator 按对象和请求参数生成) 的数据,
     * 请求参数 selections (id, 逗号分隔) 不为空时只导出这些记录
     *
     * @param request 请求
     * @param object  查询对象
     * @param clazz   实体类 (@Excel 字段为导出的列)
     * @param title   标题, 也是 sheet 名称和文件名
     */
    protected ModelAndView exportXls(HttpServletRequest request, T object, Class<T> clazz, String title) {
        // All request parameters feed the filter, range and sort rules of QueryGenerator.
        QueryWrapper<T> queryWrapper = QueryGenerator.initQueryWrapper(object, request.getParameterMap());
        String selections = request.getParameter("selections");
        // Selections replace the query entirely, so filters and sort no longer apply; " 1, 2,,3"
        // becomes ids 1, 2 and 3 after splitting, trimming and dropping empties.
        if (StrUtil.isNotBlank(selections)) {
            List<String> ids = Arrays.stream(selections.split(",")).map(String::trim).filter(StrUtil::isNotEmpty).toList();
            queryWrapper = new QueryWrapper<>();
            queryWrapper.in(keyColumn(clazz), ids);
        }
        List<T> exportList = service.list(queryWrapper);
        // The title fills both the title and the sheet name; the second title line names the
        // exporting user, with an empty name when none is found.
        ExportParams exportParams = new ExportParams(title, "导出人:" + loginRealname(), title);
        // The whole workbook is built in memory here; the returned view only writes it out.
        Workbook workbook = ExcelExportUtil.exportExcel(exportParams, clazz, exportList);
        return new ModelAndView(excelView(workbook, title + ".xls"));
    }

    /**
     * 通过 excel 导入数据: 请求中的每个文件 (2 行标题、1 行表头) 转换为实体后保存;
     * 一个文件中有不能转换的行时报告这些行, 这个文件的数据都不保存
     *
     * @param request  multipart 请求
     * @param response 响应
     * @param clazz    实体类 (@Excel 字段为导入的列)
     */
    protected Result<?> importExcel(HttpServletRequest request, HttpServletResponse response, Class<T> clazz) {
        // A request that is not multipart, or that carries no files, fails at once without
        // touching the service.
        if (!(request instanceof MultipartHttpServletRequest multipartRequest) || multipartRequest.getFileMap().isEmpty()) {
            return Result.error("文件导入失败！未找到上传文件。");
        }
        Map<String, MultipartFile> fileMap = multipartRequest.getFileMap();
        List<String> errors = new ArrayList<>();
        int count = 0;
        for (MultipartFile file : fileMap.values()) {
            ImportParams params = new ImportParams();
            // Two title rows are skipped and the third row is the header, so data starts on the
            // fourth row.
            params.setTitleRows(2);
            params.setHeadRows(1);
            try (InputStream inputStream = file.getInputStream()) {
                ExcelImportResult<T> result = ExcelImportUtil.importExcelByResult(inputStream, clazz, params);
                // One failed row rejects the whole file: its messages are listed one per line,
                // none of its rows are saved, and the loop moves on to the next file.
                if (!result.getValidateErrorList().isEmpty()) {
                    errors.add(file.getOriginalFilename() + "：\n" + String.join("\n",
                            result.getValidateErrorList().stream().map(ValidateErrorItem::getErrorMessage).toList()));
                    continue;
                }
                List<T> list = result.getList();
                service.saveBatch(list);
                // Counted only after saveBatch returns, so rows of a file that throws are not
                // counted.
                count += list.size();
            } catch (Exception e) {
                log.error(e.getMessage(), e);
                String msg = e.getMessage();
                if (msg != null && msg.contains("Duplicate entry")) {
                    msg = "有重复数据！";
                }
                errors.add(file.getOriginalFilename() + "：" + msg);
            }
        }
        // Errors win over saved rows: with two files, where one fails and the other saves 5 rows,
        // the reply is an error ending with the count 5.
        if (!errors.isEmpty()) {
            return Result.error("文件导入失败:\n" + String.join("\n", errors) + (count > 0 ? "\n其他文件已导入数据行数：" + count : ""));
        }
        // Files that parse cleanly but hold no rows still count as a failure.
        if (count == 0) {
            return Result.error("未获取到导入数据！");
        }
        return Result.ok("文件导入成功！数据行数：" + count);
    }

    /**
     * 同步导入 excel, 同 importExcel
     */
    protected Result<?> importExcelSync(HttpServletRequest request, HttpServletResponse response, Class<T> clazz) {
        return importExcel(request, response, clazz);
    }

    /**
     * Uses the key column from MyBatis-Plus table metadata, or "id" when the class is not mapped
     * or has no key.
     */
    private static String keyColumn(Class<?> clazz) {
        TableInfo tableInfo = TableInfoHelper.getTableInfo(clazz);
        return tableInfo != null && tableInfo.getKeyColumn() != null ? tableInfo.getKeyColumn() : "id";
    }

    /**
     * 当前登录用户的姓名, 取不到时为空
     */
    private static String loginRealname() {
        try {
            // A principal that is not a LoginUser, or a Shiro lookup that throws because no
            // security manager is bound, yields an empty name.
            return SecurityUtils.getSubject().getPrincipal() instanceof LoginUser user ? StrUtil.nullToEmpty(user.getRealname()) : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * 把工作簿作为附件写出的视图
     */
    private static View excelView(Workbook workbook, String fileName) {
        return new View() {
            @Override
            public String getContentType() {
                return "application/vnd.ms-excel";
            }

            @Override
            public void render(Map<String, ?> model, HttpServletRequest request, HttpServletResponse response) throws Exception {
                response.setContentType(getContentType());
                // Spring encodes the UTF-8 file name in the header, so non-ASCII titles reach the
                // browser as the download name.
                response.setHeader(HttpHeaders.CONTENT_DISPOSITION,
                        ContentDisposition.attachment().filename(fileName, StandardCharsets.UTF_8).build().toString());
                // try-with-resources closes the workbook once it is written.
                try (Workbook book = workbook) {
                    book.write(response.getOutputStream());
                }
                response.flushBuffer();
            }
        };
    }
}
