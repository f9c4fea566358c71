package org.jeecgframework.poi.excel.imports.base;

/**
 * 导入时图片的保存服务: Excel 中图片列的图片交给它保存, 返回的路径写入实体字段
 */
public interface ImportFileServiceI {

    /**
     * 保存图片
     *
     * @param data 图片内容
     * @return 保存后的路径
     */
    String doUpload(byte[] data);

    /**
     * 保存图片
     *
     * @param data   图片内容
     * @param cutFiy 附加参数, 由实现自行解释
     * @return 保存后的路径
     */
    String doUpload(byte[] data, String cutFiy);
}
