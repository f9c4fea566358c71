package org.jeecgframework.poi.handler.inter;

import java.util.Collection;

/**
 * 分批写入: 每次追加一批数据, 写完后关闭取得结果
 *
 * @param <T> 结果类型 (如 Workbook)
 */
public interface IWriter<T> {

    /**
     * 追加写入一批数据
     */
    IWriter<T> write(Collection<?> data);

    /**
     * 结束写入, 返回结果
     */
    T close();
}
