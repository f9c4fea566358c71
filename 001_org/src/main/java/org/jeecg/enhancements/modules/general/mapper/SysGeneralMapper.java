package org.jeecg.enhancements.modules.general.mapper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.SelectProvider;
import org.jeecg.enhancements.modules.general.mapper.provider.SysGeneralSqlProvider;

/**
 * 通用关联数据查询
 *
 */
public interface SysGeneralMapper {

    /**
     * 查询源记录绑定的关联表数据，SQL 由 SysGeneralSqlProvider 构造
     */
    @SelectProvider(type = SysGeneralSqlProvider.class, method = "queryJoinDataList")
    List<Map<String, Object>> queryJoinDataList(@Param("oriTableName") String oriTableName, @Param("joinTableName") String joinTableName, @Param("oriIds") List<String> oriIds);
}
