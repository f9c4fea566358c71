/*
 * Implements CommonAPI by passing user, role and permission lookups straight to SysBaseApiMapper,
 * and by preparing the arguments of the two dictionary translations. Comma-separated input is
 * split into trimmed, distinct lists, and empty input returns an empty result before any query
 * runs. Table and column names are checked against IDENTIFIER because the mapper splices them into
 * the SQL text. The table lookup can run on a data source named by "ds", which is pushed onto the
 * dynamic data source context for that one query and removed afterwards.
 */
package org.jeecg.modules.system.service.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.jeecg.common.api.CommonAPI;
import org.jeecg.common.exception.JeecgBootException;
import org.jeecg.common.system.vo.DictModel;
import org.jeecg.common.system.vo.LoginUser;
import org.jeecg.common.util.oConvertUtils;
import org.jeecg.modules.system.mapper.SysBaseApiMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import com.baomidou.dynamic.datasource.toolkit.DynamicDataSourceContextHolder;

import cn.hutool.json.JSONObject;

/**
 * 通用接口实现：用户、角色、权限与字典取自 sys_user、sys_role、sys_permission、sys_dict 等表
 */
@Service
public class SysBaseApiImpl implements CommonAPI {

    /** 表名、字段名只允许标识符 */
    private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)?");

    @Autowired
    private SysBaseApiMapper sysBaseApiMapper;

    @Override
    public Set<String> queryUserRolesById(String userId) {
        return sysBaseApiMapper.queryUserRolesById(userId);
    }

    @Override
    public Set<String> queryUserAuths(String userId) {
        return sysBaseApiMapper.queryUserAuths(userId);
    }

    @Override
    public LoginUser getUserByName(String username) {
        if (oConvertUtils.isEmpty(username)) {
            return null;
        }
        return sysBaseApiMapper.getUserByName(username);
    }

    @Override
    public Map<String, List<DictModel>> translateManyDict(String dictCodes, String keys) {
        // A LinkedHashMap keeps dictionaries in the order in which their first item comes back
        // from the query.
        Map<String, List<DictModel>> result = new LinkedHashMap<>();
        List<String> codeList = split(dictCodes);
        List<String> keyList = split(keys);
        // Empty lists would leave the mapper's IN clauses with no items, so no query is made.
        if (codeList.isEmpty() || keyList.isEmpty()) {
            return result;
        }
        for (SysBaseApiMapper.DictItem item : sysBaseApiMapper.queryManyDictByKeys(codeList, keyList)) {
            // Each item is copied into a plain DictModel, so dictCode does not appear in the
            // lists. Example: dictCodes "sex,status" with keys "1,2" gives up to two entries, each
            // holding that dictionary's items whose value is 1 or 2.
            DictModel model = new DictModel();
            model.setValue(item.getValue());
            model.setText(item.getText());
            model.setColor(item.getColor());
            result.computeIfAbsent(item.getDictCode(), k -> new ArrayList<>()).add(model);
        }
        return result;
    }

    @Override
    public List<DictModel> translateDictFromTableByKeys(JSONObject param) {
        String table = param.getStr("table");
        String text = param.getStr("text");
        String code = param.getStr("code");
        List<String> keyList = split(param.getStr("keys"));
        String ds = param.getStr("ds");
        // The key check runs before the name check, so empty keys return an empty list even when
        // table, text or code is invalid.
        if (keyList.isEmpty()) {
            return new ArrayList<>();
        }
        // Each name must be one identifier, optionally qualified once with a dot. "sys_user" and
        // "u.id" pass; "a.b.c", names containing spaces or quotes, and null throw
        // JeecgBootException.
        for (String name : new String[] {table, text, code}) {
            if (name == null || !IDENTIFIER.matcher(name).matches()) {
                throw new JeecgBootException("表字典参数不合法：" + name);
            }
        }
        // push and poll are guarded by the same test, so they pair up, and the finally block pops
        // the data source even when the query throws.
        if (oConvertUtils.isNotEmpty(ds)) {
            DynamicDataSourceContextHolder.push(ds);
        }
        try {
            return sysBaseApiMapper.queryTableDictByKeys(table, text, code, keyList);
        } finally {
            if (oConvertUtils.isNotEmpty(ds)) {
                DynamicDataSourceContextHolder.poll();
            }
        }
    }

    /**
     * " a, ,b,a" gives [a, b]: pieces are trimmed, empty ones are dropped, and duplicates are
     * removed in first-seen order. Null or empty text gives an empty list.
     */
    private static List<String> split(String text) {
        if (oConvertUtils.isEmpty(text)) {
            return new ArrayList<>();
        }
        return Arrays.stream(text.split(",")).map(String::trim).filter(s -> !s.isEmpty()).distinct().collect(Collectors.toList());
    }
}
