/*
 * Holds the outcome of an Excel import: rows grouped by sheet, a flat list of all rows, rows with
 * errors grouped by sheet, validation error items, and the row where data starts. Each list getter
 * creates and stores an empty list when its field is null. Callers can therefore add to the
 * returned list directly, and the additions stay in this object.
 */
package org.jeecg.enhancements.models.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 导入数据模型
 *
 * 封装Excel导入过程中的完整数据，包含正确数据、错误数据和校验错误信息
 * 支持多Sheet结构的Excel文件处理
 *
 * @param <T> 导入数据类型
 */
public class ImportData<T> {
    /**
     * 按Sheet分组的数据列表
     */
    private List<SheetDataWrapper<T>> sheetDataList;

    /**
     * 校验错误项列表
     */
    private List<ValidateErrorItem> validateErrorItemList;

    /**
     * 所有数据列表
     */
    private List<T> allDataList;

    /**
     * 按Sheet分组的错误数据列表
     */
    private List<SheetDataWrapper<T>> errorDataList;

    /**
     * Excel数据起始行索引
     */
    private Integer startRowIndex = 4;

    /**
     * 获取按Sheet分组的数据列表
     *
     * @return 数据列表，为空时返回空列表
     */
    public List<SheetDataWrapper<T>> getSheetDataList() {
        // The list is created once and kept, so later calls return the same instance. After
        // setSheetDataList(null), the next call starts a fresh empty list.
        if (this.sheetDataList == null) {
            this.sheetDataList = new ArrayList<>();
        }
        return sheetDataList;
    }

    /**
     * 设置Sheet数据列表
     *
     * @param sheetDataList 数据列表
     */
    public void setSheetDataList(List<SheetDataWrapper<T>> sheetDataList) {
        this.sheetDataList = sheetDataList;
    }

    /**
     * 获取校验错误项列表
     *
     * @return 错误项列表，为空时返回空列表
     */
    public List<ValidateErrorItem> getValidateErrorItemList() {
        // Same lazy pattern: error items added to the returned list stay in this object.
        if (this.validateErrorItemList == null) {
            this.validateErrorItemList = new ArrayList<>();
        }
        return validateErrorItemList;
    }

    /**
     * 设置校验错误项列表
     *
     * @param validateErrorItemList 错误项列表
     */
    public void setValidateErrorItemList(List<ValidateErrorItem> validateErrorItemList) {
        this.validateErrorItemList = validateErrorItemList;
    }

    /**
     * 获取所有数据列表
     *
     * @return 数据列表，为空时返回空列表
     */
    public List<T> getAllDataList() {
        // A null field becomes a stored empty list, so repeated reads return one shared instance.
        if (this.allDataList == null) {
            this.allDataList = new ArrayList<>();
        }
        return allDataList;
    }

    /**
     * 设置所有数据列表
     *
     * @param allDataList 数据列表
     */
    public void setAllDataList(List<T> allDataList) {
        this.allDataList = allDataList;
    }

    /**
     * 获取错误数据列表
     *
     * @return 错误数据列表，为空时返回空列表
     */
    public List<SheetDataWrapper<T>> getErrorDataList() {
        // Same lazy creation, kept separate from sheetDataList so correct and faulty rows are
        // grouped on their own.
        if (this.errorDataList == null) {
            this.errorDataList = new ArrayList<>();
        }
        return errorDataList;
    }

    /**
     * 设置错误数据列表
     *
     * @param errorDataList 错误数据列表
     */
    public void setErrorDataList(List<SheetDataWrapper<T>> errorDataList) {
        this.errorDataList = errorDataList;
    }

    /**
     * 获取Excel数据起始行索引
     *
     * @return 起始行索引，默认为4
     */
    public Integer getStartRowIndex() {
        // Unlike the list getters, this has no null fallback. It returns whatever was last set,
        // including null, and is 4 only until the setter runs.
        return startRowIndex;
    }

    /**
     * 设置Excel数据起始行索引
     *
     * @param startRowIndex 起始行索引
     */
    public void setStartRowIndex(Integer startRowIndex) {
        this.startRowIndex = startRowIndex;
    }
}
