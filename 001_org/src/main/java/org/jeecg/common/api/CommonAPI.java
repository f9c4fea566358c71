package org.jeecg.common.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jeecg.common.system.vo.DictModel;
import org.jeecg.common.system.vo.LoginUser;

import cn.hutool.json.JSONObject;

/**
 * 通用接口：用户、角色权限与字典
 */
public interface CommonAPI {

    /**
     * 用户的角色编码
     */
    Set<String> queryUserRolesById(String userId);

    /**
     * 用户的权限标识
     */
    Set<String> queryUserAuths(String userId);

    /**
     * 按账号取登录用户，不存在时为 null
     */
    LoginUser getUserByName(String username);

    /**
     * 翻译多个字典：dictCodes 与 keys 均以逗号分隔，返回 字典code → 命中的字典项
     */
    Map<String, List<DictModel>> translateManyDict(String dictCodes, String keys);

    /**
     * 翻译表字典：参数 table、text、code、keys（逗号分隔）与 ds（数据源）
     */
    List<DictModel> translateDictFromTableByKeys(JSONObject param);
}
