package org.jeecg.enhancements.modules.dict;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import org.jeecg.common.system.vo.RawDictParams;

/**
 * 统一的 字典 处理服务，提供底层字典的解析功能
 *
 */
public interface IDictService {
    /**
     * 使用字典配置填充 collection 的对应 field 的数据
     *
     * @param collection          待填充的数据集合
     * @param formatFlag          格式化标记
     * @param needTranslateFields 需要转化的 field，只对这些 field 进行转化
     * @return 填充后的数据集合
     */
    public List<?> fillDataWithDict(List<?> collection, boolean formatFlag, String[] needTranslateFields);

    /**
     * 用于处理 List<Map<String, Object>> 之类的数据
     *
     * @param collection 待转化的 List<Map<String, Object>> 之类的数据
     * @param params     字典参数
     * @return 返回经过转化的数据
     */
    public List<JSONObject> translateRawData(List<Map<String, Object>> collection, List<RawDictParams> params);

    public List<?> fillDataWithDict(List<?> collection, boolean formatFlag);

    public List<?> fillDataWithDict(List<?> collection, Class<?> clazz, boolean formatFlag);
}
