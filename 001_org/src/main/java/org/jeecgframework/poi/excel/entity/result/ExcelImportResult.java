/*
 * Holds the outcome of an Excel import: the parsed rows, a verification-failed flag and the
 * workbook, plus failed rows with their row numbers and messages, nested results keyed by string,
 * sheet data wrappers and validation error items. Constructors give every collection field except
 * list an empty default when it is not supplied or is null. Each collection getter also replaces a
 * null field with a new empty container on read, so callers can add to what a getter returns
 * without a null check. Collections passed to constructors or setters are stored as given, not
 * copied.
 */
package org.jeecgframework.poi.excel.entity.result;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Workbook;
import org.jeecg.enhancements.models.vo.SheetDataWrapper;
import org.jeecg.enhancements.models.vo.ValidateErrorItem;

/**
 * excel 导入结果封装
 *
 *
 */
public class ExcelImportResult<T> {

  /**
   * Stays null after the no-argument constructor and whenever null is passed in; getList replaces
   * it with an empty list on first read.
   */
  private List<T>                    list;
  /**
   * Set only through constructors or the setter; nothing in this class derives it from failList or
   * errorMsgList.
   */
  private boolean                    verfiyFail;
  /**
   * May be null; unlike the collection getters, getWorkbook returns it with no default.
   */
  private Workbook                   workbook;

  private List<T>                    failList;
  private List<Integer>              failRowList;
  private List<String>               errorMsgList;
  /**
   * Nested results of the same element type, keyed by string; a HashMap by default.
   */
  private Map<String, ExcelImportResult<T>> sheetMap;
  /**
   * Package-private like validateErrorList, so code in this package can read it directly and see
   * null after a setter stored null, bypassing the getter's default.
   */
  List<SheetDataWrapper<T>> sheetDataList;
  /**
   * 返回验证错误信息
   */
  List<ValidateErrorItem> validateErrorList;

  /**
   * Leaves list and workbook null and verfiyFail false; every other collection starts empty.
   */
  public ExcelImportResult() {
    failList = new ArrayList<T>();
    errorMsgList = new ArrayList<String>();
    failRowList = new ArrayList<Integer>();
    sheetMap = new java.util.HashMap<>();
    sheetDataList = new ArrayList<>();
    validateErrorList = new ArrayList<ValidateErrorItem>();
  }

  public ExcelImportResult(List<T> list, boolean verfiyFail, Workbook workbook) {
    this.list = list;
    this.verfiyFail = verfiyFail;
    this.workbook = workbook;
    failList = new ArrayList<T>();
    errorMsgList = new ArrayList<String>();
    failRowList = new ArrayList<Integer>();
    sheetMap = new java.util.HashMap<>();
    sheetDataList = new ArrayList<>();
    validateErrorList = new ArrayList<ValidateErrorItem>();
  }

  /**
   * Null failList or errorMsgList fall back to empty lists; failRowList, sheetMap, sheetDataList
   * and validateErrorList always start empty here.
   */
  public ExcelImportResult(List<T> list, boolean verfiyFail, Workbook workbook, List<T> failList, List<String> errorMsgList) {
    this.list = list;
    this.verfiyFail = verfiyFail;
    this.workbook = workbook;
    this.failList = failList != null ? failList : new ArrayList<T>();
    this.errorMsgList = errorMsgList != null ? errorMsgList : new ArrayList<String>();
    this.failRowList = new ArrayList<Integer>();
    sheetMap = new java.util.HashMap<>();
    sheetDataList = new ArrayList<>();
    validateErrorList = new ArrayList<ValidateErrorItem>();
  }

  public ExcelImportResult(List<T> list, boolean verfiyFail, Workbook workbook, List<T> failList, List<String> errorMsgList, List<Integer> failRowList) {
    this.list = list;
    this.verfiyFail = verfiyFail;
    this.workbook = workbook;
    this.failList = failList != null ? failList : new ArrayList<T>();
    this.errorMsgList = errorMsgList != null ? errorMsgList : new ArrayList<String>();
    this.failRowList = failRowList != null ? failRowList : new ArrayList<Integer>();
    sheetMap = new java.util.HashMap<>();
    sheetDataList = new ArrayList<>();
    validateErrorList = new ArrayList<ValidateErrorItem>();
  }



  /**
   * sheetMap comes fourth, before failList, unlike the narrower constructors; each null collection
   * argument becomes an empty container, and validateErrorList cannot be supplied, so it always
   * starts empty.
   */
  public ExcelImportResult(List<T> list, boolean verfiyFail, Workbook workbook,Map<String, ExcelImportResult<T>> sheetMap, List<T> failList, List<String> errorMsgList, List<Integer> failRowList,List<SheetDataWrapper<T>> sheetDataList) {
    this.list = list;
    this.verfiyFail = verfiyFail;
    this.workbook = workbook;
    this.sheetMap = sheetMap != null ? sheetMap : new java.util.HashMap<>();
    this.failList = failList != null ? failList : new ArrayList<T>();
    this.errorMsgList = errorMsgList != null ? errorMsgList : new ArrayList<String>();
    this.failRowList = failRowList != null ? failRowList : new ArrayList<Integer>();
    this.validateErrorList = new ArrayList<ValidateErrorItem>();
    this.sheetDataList = sheetDataList != null ? sheetDataList : new ArrayList<>();
  }

  /**
   * A null list is replaced by a new ArrayList that is stored back, so later calls return that
   * same instance and additions to it persist.
   */
  public List<T> getList() {
    if (list == null) {
      list = new ArrayList<T>();
    }
    return list;
  }

  public Workbook getWorkbook() {
    return workbook;
  }

  public boolean isVerfiyFail() {
    return verfiyFail;
  }

  /**
   * Stores the reference as given, null included; the next getList call turns a null into a new
   * empty list.
   */
  public void setList(List<T> list) {
    this.list = list;
  }

  public void setVerfiyFail(boolean verfiyFail) {
    this.verfiyFail = verfiyFail;
  }

  public void setWorkbook(Workbook workbook) {
    this.workbook = workbook;
  }

  /**
   * Same lazy default as getList, and the other collection getters below follow it too.
   */
  public List<T> getFailList() {
    if (failList == null) {
      failList = new ArrayList<T>();
    }
    return failList;
  }

  public void setFailList(List<T> failList) {
    this.failList = failList;
  }


  public List<String> getErrorMsgList() {
    if (errorMsgList == null) {
      errorMsgList = new ArrayList<String>();
    }
    return errorMsgList;
  }

  public void setErrorMsgList(List<String> errorMsgList) {
    this.errorMsgList = errorMsgList;
  }

  public List<Integer> getFailRowList() {
    if (failRowList == null) {
      failRowList = new ArrayList<Integer>();
    }
    return failRowList;
  }

  public void setFailRowList(List<Integer> failRowList) {
    this.failRowList = failRowList;
  }
  public Map<String, ExcelImportResult<T>> getSheetMap() {
    if (sheetMap == null) {
      sheetMap = new java.util.HashMap<>();
    }
    return sheetMap;
  }

  public void setSheetMap(Map<String, ExcelImportResult<T>> sheetMap) {
    this.sheetMap = sheetMap;
  }

  public List<SheetDataWrapper<T>> getSheetDataList() {
    if (sheetDataList == null) {
      sheetDataList = new ArrayList<>();
    }
    return sheetDataList;
  }

  public void setSheetDataList(List<SheetDataWrapper<T>> sheetDataList) {
    this.sheetDataList = sheetDataList;
  }

  public List<ValidateErrorItem> getValidateErrorList() {
    if (validateErrorList == null) {
      validateErrorList = new ArrayList<ValidateErrorItem>();
    }
    return validateErrorList;
  }

  public void setValidateErrorList(List<ValidateErrorItem> validateErrorList) {
    this.validateErrorList = validateErrorList;
  }
}
