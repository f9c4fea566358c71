/*
 * Defines the paged-export callbacks: the exporter calls init once with the output stream, accept
 * for each non-empty page, then onFinish once. Subclasses write through the shared out field.
 */
package org.jeecg.enhancements.models.base;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
* 标准化分页导出处理器
* - init：初始化一次
* - accept：每页回调（核心）
* - onFinish：所有数据写完后调用一次
*/
public abstract class ExportPaginationHandler {
    /** 导出最终写入的底层输出流，由 exporting 统一创建。 */
    protected OutputStream out;

    /**
    * 文件类型
    * csv\xlsx,如果是null则使用原来的默认类型
    */
    public String getFileType(){
        return null;
    }

    /**
    * 初始化（在任何页写入前调用）
    */
    public void init(OutputStream out) throws IOException {
        this.out = out;
    }

    /**
    * 每一页数据回调
    */
    public abstract void accept(List<?> pageData) throws IOException;

    /**
    * 所有页写完后回调
    */
    public void onFinish() throws IOException {
        // do nothing
    }
}
