/*
 * REST endpoints for a phone table: paged listing, single and batch CRUD, Excel export, and an
 * Excel import that drops repeated phones. Redis keys made from PHONE_FLAG_PREFIX plus a phone
 * hold whether that phone is already stored. The import reads and fills these flags through
 * existsByPhoneNumber. Add, edit and delete remove the flags of the phones they touch, so the next
 * lookup goes back to the database. Each write endpoint runs its database change before it drops
 * the cache key.
 */
package org.jeecg.modules.dbPhone.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.jeecg.common.api.vo.Result;
import org.jeecg.common.aspect.annotation.AutoLog;
import org.jeecg.common.system.base.controller.JeecgController;
import org.jeecg.common.system.query.QueryGenerator;
import org.jeecg.common.util.RedisUtil;
import org.jeecg.modules.dbPhone.entity.DbPhone;
import org.jeecg.modules.dbPhone.service.IDbPhoneService;
import org.jeecgframework.poi.excel.entity.ImportParams;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.servlet.ModelAndView;

/**
 * @Description: 电话去重复表
 */
@Api(tags = "电话去重复表")
@RestController
@RequestMapping("/dbPhone/dbPhone")
public class DbPhoneController extends JeecgController<DbPhone, IDbPhoneService> {
	private static final Logger log = LoggerFactory.getLogger(DbPhoneController.class);
	@Autowired
	private IDbPhoneService dbPhoneService;


	/**
	 * Holds the PHONE_FLAG_PREFIX + phone existence flags that the import and existsByPhoneNumber
	 * both read and write.
	 */
	@Resource
	private RedisUtil redisUtil;

	/** 号码存在标志的键前缀 */
	private static final String PHONE_FLAG_PREFIX = "phone_number:";

	/**
	 * 分页列表查询
	 *
	 * @param dbPhone
	 * @param pageNo
	 * @param pageSize
	 * @param req
	 * @return
	 */
	@ApiOperation(value = "电话去重复表-分页列表查询", notes = "电话去重复表-分页列表查询")
	@GetMapping(value = "/list")
	public Result<IPage<DbPhone>> queryPageList(DbPhone dbPhone,
														 @RequestParam(name = "pageNo", defaultValue = "1") Integer pageNo,
														 @RequestParam(name = "pageSize", defaultValue = "10") Integer pageSize,
														 HttpServletRequest req) {
		// Builds the filter from the bound entity's fields and the raw request parameters.
		QueryWrapper<DbPhone> queryWrapper = QueryGenerator.initQueryWrapper(dbPhone, req.getParameterMap());
		// A blank or null sort adds no extra condition, so every sort value is listed.
		if (StringUtils.isNotBlank(dbPhone.getSort())) {
			queryWrapper.eq("sort", dbPhone.getSort());
		}
		//添加排序，按创建时间降序
		queryWrapper.orderByDesc("create_time");
		// pageNo counts from 1; with the defaults a request returns rows 1 to 10 of the
		// create_time-descending order.
		Page<DbPhone> page = new Page<DbPhone>(pageNo, pageSize);
		IPage<DbPhone> pageList = dbPhoneService.page(page, queryWrapper);
		return Result.OK(pageList);
	}

	/**
	 * 添加
	 *
	 * @param dbPhone
	 * @return
	 */
	@AutoLog(value = "电话去重复表-添加")
	@ApiOperation(value = "电话去重复表-添加", notes = "电话去重复表-添加")
	@PostMapping(value = "/add")
	public Result<String> add(@RequestBody DbPhone dbPhone) {

		dbPhoneService.save(dbPhone);
		// 号码的存在标志作废，下次导入时查库
		redisUtil.del(PHONE_FLAG_PREFIX + dbPhone.getPhone());
		return Result.OK("添加成功！");
	}

	/**
	 * 编辑
	 *
	 * @param dbPhone
	 * @return
	 */
	@AutoLog(value = "电话去重复表-编辑")
	@ApiOperation(value = "电话去重复表-编辑", notes = "电话去重复表-编辑")
	@RequestMapping(value = "/edit", method = {RequestMethod.PUT, RequestMethod.POST})
	public Result<String> edit(@RequestBody DbPhone dbPhone) {
		// The old row is read before the update, because afterwards its phone would already be the
		// new one and the old flag could not be found.
		DbPhone old = dbPhoneService.getById(dbPhone.getId());
		dbPhoneService.updateById(dbPhone);
		// 原号码与新号码的存在标志都作废，下次导入时查库
		if (old != null) {
			// When no row had this id, no flag is removed, not even the flag for the new phone.
			redisUtil.del(PHONE_FLAG_PREFIX + old.getPhone(), PHONE_FLAG_PREFIX + dbPhone.getPhone());
		}
		return Result.OK("编辑成功!");
	}

	/**
	 * 通过id删除
	 *
	 * @param id
	 * @return
	 */
	@AutoLog(value = "电话去重复表-通过id删除")
	@ApiOperation(value = "电话去重复表-通过id删除", notes = "电话去重复表-通过id删除")
	@DeleteMapping(value = "/delete")
	public Result<String> delete(@RequestParam(name = "id", required = true) String id) {
		// The row is loaded before removal so its phone is still readable for the cache key.
		DbPhone old = dbPhoneService.getById(id);
		dbPhoneService.removeById(id);
		// 删除后号码的存在标志作废，下次导入时查库
		if (old != null) {
			redisUtil.del(PHONE_FLAG_PREFIX + old.getPhone());
		}
		return Result.OK("删除成功!");
	}

	/**
	 * 批量删除
	 *
	 * @param ids
	 * @return
	 */
	@AutoLog(value = "电话去重复表-批量删除")
	@ApiOperation(value = "电话去重复表-批量删除", notes = "电话去重复表-批量删除")
	@DeleteMapping(value = "/deleteBatch")
	public Result<String> deleteBatch(@RequestParam(name = "ids", required = true) String ids) {
		// ids is a comma-separated list, e.g. "a,b,c" becomes [a, b, c].
		List<String> idList = Arrays.asList(ids.split(","));
		// Rows must be fetched before removeByIds; afterwards their phones could no longer be
		// looked up for the flag keys.
		List<DbPhone> old = this.dbPhoneService.listByIds(idList);
		this.dbPhoneService.removeByIds(idList);
		redisUtil.del(old.stream().map(phone -> PHONE_FLAG_PREFIX + phone.getPhone()).toArray(String[]::new));
		return Result.OK("批量删除成功!");
	}

	/**
	 * 通过id查询
	 *
	 * @param id
	 * @return
	 */
	@ApiOperation(value = "电话去重复表-通过id查询", notes = "电话去重复表-通过id查询")
	@GetMapping(value = "/queryById")
	public Result<DbPhone> queryById(@RequestParam(name = "id", required = true) String id) {
		DbPhone dbPhone = dbPhoneService.getById(id);
		if (dbPhone == null) {
			return Result.error("未找到对应数据");
		}
		return Result.OK(dbPhone);
	}

	/**
	 * 导出excel
	 *
	 * @param request
	 * @param dbPhone
	 */
	@RequestMapping(value = "/exportXls")
	public ModelAndView exportXls(HttpServletRequest request, DbPhone dbPhone) {
		return super.exportXls(request, dbPhone, DbPhone.class, "电话去重复表");
	}

	/**
	 * 通过excel导入数据
	 *
	 * @param request
	 * @param response
	 * @return
	 */
	@RequestMapping(value = "/importExcel", method = RequestMethod.POST)
	public Result<?> importExcel(HttpServletRequest request, HttpServletResponse response) {
		// The cast fails unless the request is multipart.
		MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
		Map<String, MultipartFile> fileMap = multipartRequest.getFileMap();

		List<DbPhone> finalDataList = new ArrayList<>();

		Iterator<Map.Entry<String, MultipartFile>> iterator = fileMap.entrySet().iterator();
		// Only the first uploaded file is imported; any others in the map are ignored.
		if (iterator.hasNext()) {
			Map.Entry<String, MultipartFile> entity = iterator.next();
			MultipartFile file = entity.getValue();
			ImportParams params = new ImportParams();
			// Two title rows and one header row, so readExcelByRow starts at zero-based row index
			// 3.
			params.setTitleRows(2);
			params.setHeadRows(1);

			try {
				List<DbPhone> listFromExcel = readExcelByRow(file.getInputStream(), params);

				// 过滤重复数据
				Set<String> uniquePhoneNumbers = new HashSet<>();
				for (DbPhone item : listFromExcel) {
					String phoneNumber = item.getPhone();
					// The in-file set is checked first, so a phone repeated later in the same file
					// costs no Redis or database lookup; the first occurrence is the one kept.
					if (!uniquePhoneNumbers.contains(phoneNumber) && !existsByPhoneNumber(phoneNumber)) {
						uniquePhoneNumbers.add(phoneNumber);
						finalDataList.add(item);
					}
				}

				// 分批导入
				int batchSize = 1000; // 每批次导入数量，根据实际情况调整
				// With 2500 kept rows the batches are [0,1000), [1000,2000) and [2000,2500).
				for (int i = 0; i < finalDataList.size(); i += batchSize) {
					int end = Math.min(i + batchSize, finalDataList.size());
					List<DbPhone> batch = finalDataList.subList(i, end);
					long start = System.currentTimeMillis();
					service.saveBatch(batch);
					log.info("导入并过滤重复数据消耗时间：" + (System.currentTimeMillis() - start) + "毫秒");
					// 已入库的号码在缓存中标记为存在
					for (DbPhone saved : batch) {
						// Flags are set only after their batch has been saved. This overwrites any
						// false that existsByPhoneNumber cached for these phones during filtering.
						redisUtil.set(PHONE_FLAG_PREFIX + saved.getPhone(), true);
					}
				}

				// The reported count is the rows kept after filtering, not the rows read from the
				// sheet.
				return Result.ok("文件导入成功！已导入数据行数：" + finalDataList.size());
			} catch (Exception e) {
				String msg = e.getMessage();
				log.error(msg, e);
				// Any failure in reading, filtering or saving ends here, and the exception message
				// is returned to the caller.
				return Result.error("文件导入失败:" + e.getMessage());
			}
		}

		// Reached only when the multipart request holds no file at all.
		return Result.error("文件导入失败！未找到有效的上传文件。");
	}

	/**
	 * Caches both outcomes, so while the key lives the database is not asked again. The import sets
	 * the key of each phone it stores to true; add, edit and delete drop the keys of the phones they
	 * touch.
	 */
	public boolean existsByPhoneNumber(String phoneNumber) {
		String cacheKey = PHONE_FLAG_PREFIX + phoneNumber;
		// 直接尝试从缓存中获取存在标志
		Boolean existsInCache = (Boolean) redisUtil.get(cacheKey);
		// A cached false counts as a hit too, so a phone known to be absent is not queried again
		// while the key lives.
		if (existsInCache != null) {
			// 缓存中找到，直接返回
			return existsInCache;
		}

		// 缓存未命中，查询数据库
		// the table may hold the same phone more than once (add and edit allow it)
		DbPhone one = service.lambdaQuery().eq(DbPhone::getPhone, phoneNumber).last("LIMIT 1").one();
		// LIMIT 1 stops one() from failing when several rows share the phone.
		if (one != null) {
			// 如果数据库中存在，则在缓存中设置好存在标志并返回true
			redisUtil.set(cacheKey, true);
			return true;
		} else {
			// 数据库中不存在，同样在缓存中设置标志，防止重复查询数据库
			redisUtil.set(cacheKey, false);
			return false;
		}
	}


	/**
	 * Reads the first sheet row by row, keeping columns 0 and 1 of each row at or after the skip
	 * index. It compares getRowNum with the skip count instead of counting rows, so rows the sheet
	 * never wrote do not move where data starts.
	 */
	private List<DbPhone> readExcelByRow(InputStream inputStream, ImportParams params) throws IOException {
		List<DbPhone> resultList = new ArrayList<>();

		// 使用Apache POI加载Excel文件
		Workbook workbook = WorkbookFactory.create(inputStream);
		// Any other sheets in the workbook are ignored.
		Sheet sheet = workbook.getSheetAt(0); // 只读取第一个工作表

		Iterator<Row> rowIterator = sheet.iterator();

		// 跳过标题行和表头行
		int titleRows = params.getTitleRows();
		int headRows = params.getHeadRows();
		int skipRows = titleRows + headRows; // 计算总共需要跳过的行数

		// Rows before skipRows are still iterated but produce nothing.
		while (rowIterator.hasNext()) {
			Row row = rowIterator.next();

			// 检查当前行号是否大于或等于需要开始读取的位置
			if (row.getRowNum() >= skipRows) {
				DbPhone dbPhone = new DbPhone();

				// 第一列为phone，第二列为sort
				String phoneNumber = getCellValue(row.getCell(0)); // 获取phone值
				// A missing or unsupported cell yields "", so a row with no phone is still added
				// with an empty phone.
				dbPhone.setPhone(phoneNumber); // 设置phone字段
				dbPhone.setSort(getCellValue(row.getCell(1)));

				// Every row past the header becomes an entity. Filtering of repeated or stored
				// phones happens only in importExcel.
				resultList.add(dbPhone);
			}
		}

		// 关闭资源
		workbook.close();
		// The workbook is closed only on this path; if reading throws earlier, close is not
		// reached.
		return resultList;
	}

	// 辅助方法：安全地获取单元格值，避免NullPointerException
	private String getCellValue(Cell cell) {
		// An absent cell is read as an empty string rather than null.
		if (cell == null) {
			return ""; // 或者根据业务需求处理为其他默认值
		}
		// FORMULA, BLANK and ERROR cells reach default and also give "".
		switch (cell.getCellType()) {
			case STRING:
				return cell.getStringCellValue();
			case NUMERIC:
				// 处理数字类型，如果需要可以转换为字符串或其他类型
				return java.math.BigDecimal.valueOf(cell.getNumericCellValue()).stripTrailingZeros().toPlainString();
			case BOOLEAN:
				// Gives "true" or "false".
				return String.valueOf(cell.getBooleanCellValue());
			default:
				return ""; // 其他类型同样处理为空字符串，可根据实际情况调整
		}
	}

}
