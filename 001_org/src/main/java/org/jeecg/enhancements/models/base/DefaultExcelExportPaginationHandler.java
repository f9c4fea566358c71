/*
 * Streams paged rows into one Excel workbook through the JEECG big-export writer, then writes the
 * finished workbook to the stream given to init. Calls must come in order: init creates the
 * writer, accept appends each page, and onFinish closes the writer and writes the workbook to out.
 * The handler never closes out itself.
 */
package org.jeecg.enhancements.models.base;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.jeecgframework.poi.excel.ExcelExportUtil;
import org.jeecgframework.poi.excel.entity.ExportParams;
import org.jeecgframework.poi.handler.inter.IWriter;

/**
* Excel 分页导出（JEECG BigExcel）
*/
public class DefaultExcelExportPaginationHandler extends ExportPaginationHandler {

    private final ExportParams exportParams;
    private final Class<?> clazz;
    private final String[] exportArr;

    private IWriter<Workbook> writer;

    public DefaultExcelExportPaginationHandler(ExportParams exportParams, Class<?> clazz, String[] exportArr) {
        this.exportParams = exportParams;
        this.clazz = clazz;
        this.exportArr = exportArr;
    }
    /**
    * 在底层输出流准备好后初始化 BigExcel writer。
    */
    @Override
    public void init(OutputStream out) throws IOException {
        super.init(out);
        // Created after super.init sets out.
        this.writer = ExcelExportUtil.exportBigExcel(exportParams, clazz, exportArr);
    }

    /**
    * 每页数据写入 writer
    */
    @Override
    public void accept(List<?> pageData) throws IOException {
        writer.write(pageData);
    }

    /**
    * 全部分页写完后关闭 writer 并完成 Workbook 实际写文件。
    * 需单独释放 SXSSF 临时文件。
    */
    @Override
    public void onFinish() throws IOException {
        // Closing the writer returns the workbook that holds every page written so far.
        Workbook workbook = writer.close();
        try {
            workbook.write(out);
        } finally {
            // This runs in finally, so SXSSF cleanup also happens when write throws.
            if (workbook instanceof SXSSFWorkbook) {
                ((SXSSFWorkbook) workbook).dispose();
            }

            try {
                // A failure on close is swallowed so it cannot replace an exception thrown by
                // write.
                workbook.close();
            } catch (IOException ignored) {
                // no-op
            }
        }
    }
}
