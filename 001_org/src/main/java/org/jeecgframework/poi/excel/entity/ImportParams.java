/*
 * Carries the options for one Excel import: how many title and header rows come before the data,
 * which sheets to read, and whether the upload is first saved to a temporary file. It also holds
 * business lookup tables for field configuration and uniqueness checks. All fields are plain
 * properties with no validation. The defaults are zero title rows and one header row, so with
 * defaults the data starts right after the first row.
 */
package org.jeecgframework.poi.excel.entity;

import java.util.List;
import java.util.Map;

/**
 * Excel 导入参数
 * <p>
 * 导入配置 (importConfigList / importConfigMap) 的元素是业务的导入字段配置, 按 bean 属性读取:
 * fieldName (实体字段名)、needed ("1" 必填)。
 */
public class ImportParams {

    /** 标题行数 (表头之前跳过的行) */
    private int titleRows = 0;

    /** 表头行数 */
    private int headRows = 1;

    /** 先把上传内容存为临时文件, 再从文件读取 (读完删除) */
    private boolean needSave;

    /** 要导入的 sheet 名称, 多个用逗号分隔; 为空时只导入第一个 sheet */
    private String sheetName;

    /** "1": 有校验失败的数据时整体导入失败 (由调用方处理) */
    private String importMustSucceed;

    /** 导入字段配置 */
    private List<?> importConfigList;

    /** 表头名称 ("*" 开头表示必填) → 导入字段配置 */
    private Map<String, ?> importConfigMap;

    /** 唯一字段: 表头名称 (去掉 "*" 和空格) → 库中已有的值 */
    private Map<String, List<Object>> onlyMap;

    /** 子表内唯一字段: 表头名称 (去掉 "*" 和空格) → 同一主表下已有的值 */
    private Map<String, List<Object>> subMap;

    public int getTitleRows() {
        return titleRows;
    }

    public void setTitleRows(int titleRows) {
        this.titleRows = titleRows;
    }

    public int getHeadRows() {
        return headRows;
    }

    public void setHeadRows(int headRows) {
        this.headRows = headRows;
    }

    public boolean isNeedSave() {
        return needSave;
    }

    public void setNeedSave(boolean needSave) {
        this.needSave = needSave;
    }

    public String getSheetName() {
        return sheetName;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    public String getImportMustSucceed() {
        return importMustSucceed;
    }

    public void setImportMustSucceed(String importMustSucceed) {
        this.importMustSucceed = importMustSucceed;
    }

    /**
     * The unchecked cast lets each caller choose the element type where it calls this method. A
     * wrong choice is not caught here; it fails with ClassCastException only when an element is
     * used as that type.
     */
    @SuppressWarnings("unchecked")
    public <E> List<E> getImportConfigList() {
        return (List<E>) importConfigList;
    }

    public void setImportConfigList(List<?> importConfigList) {
        this.importConfigList = importConfigList;
    }

    public Map<String, ?> getImportConfigMap() {
        return importConfigMap;
    }

    public void setImportConfigMap(Map<String, ?> importConfigMap) {
        this.importConfigMap = importConfigMap;
    }

    public Map<String, List<Object>> getOnlyMap() {
        return onlyMap;
    }

    /**
     * The map is kept by reference, so changes the caller makes after setting it are what the
     * import sees.
     */
    public void setOnlyMap(Map<String, List<Object>> onlyMap) {
        this.onlyMap = onlyMap;
    }

    public Map<String, List<Object>> getSubMap() {
        return subMap;
    }

    public void setSubMap(Map<String, List<Object>> subMap) {
        this.subMap = subMap;
    }
}
