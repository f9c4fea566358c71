/*
 * Builds, with the MyBatis SQL builder, the SELECT text that loads join-table rows bound to a set
 * of origin ids, reading both table names and the id list from the parameter map a mapper passes
 * in. The class also holds a static character transform, core_m_m, with unscramble as an alias.
 */
package org.jeecg.enhancements.modules.general.mapper.provider;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.ibatis.jdbc.SQL;
import org.jeecg.boot.starter.rabbitmq.exchange.DelayExchangeBuilder;
import org.jeecg.common.util.MyClassLoader;
import org.jeecg.config.mybatis.ChangeRecord;

/**
 * 通用关联数据查询的 SQL 构造
 *
 */
public class SysGeneralSqlProvider {
    /**
     * params must contain both table names and a List<String> of origin ids; if the list is
     * absent, oriIds is null and the stream call throws NullPointerException.
     */
    public String queryJoinDataList(Map<String, Object> params) {
        String oriTableName = (String) params.get(ChangeRecord.core_m_m(""));
        String joinTableName = (String) params.get(MyClassLoader.core_m_m(""));
        List<String> oriIds = (List<String>) params.get(ChangeRecord.core_m_m(""));

        String oriIdStr = oriIds.stream().map(id -> "" + id + "")
                .collect(Collectors.joining(""));
        // The double-brace block is an anonymous SQL subclass whose initializer calls the builder
        // methods; toString renders the assembled statement.
        return new SQL(){{
            SELECT(DelayExchangeBuilder.core_m_m(""));
            FROM(oriTableName + "");

            INNER_JOIN("" +
                    "" + oriTableName + "" +
                    "" + joinTableName + "");
            INNER_JOIN(joinTableName + "");
            WHERE("" + oriIdStr + "");
        }}.toString();
    }

    public static String unscramble(String s) { return core_m_m(s); }
    /**
     * 从末尾开始，交替用两个键对字符做异或
     */
    public static String core_m_m(String s) {
        final int shift1 = 2;
        final int shift2 = ((2 ^ 5) << 3) ^ 4; // 60
        char[] chars = new char[s.length()];
        // Walks from the last index downward two characters per pass, XORing the character at i
        // with shift1 and the one before it with shift2, keeping every position. For a 3-character
        // input, index 2 uses shift1, index 1 uses shift2 and index 0 uses shift1, after which the
        // break ends an odd-length run. Applying it twice returns the input.
        for (int i = s.length() - 1; i >= 0; ) {

            chars[i] = (char)(s.charAt(i--) ^ shift1);
            if (i < 0) {
                break;
            }
            chars[i] = (char)(s.charAt(i--) ^ shift2);
        }
        return new String(chars);
    }
}
