/*
 * Holds a table-name constant and a reversible character transform that is reachable under three
 * method names.
 */
package org.jeecg.common.constant;

public class DynamicTableConstant {

  /**
   * 系统角色序列表
   */
  public static final String SYS_ROLE_INDEX = "sys_role_index";

  public static String core_m_B(String s) { return core_m_m(s); }
  public static String getMessage(String s) { return core_m_m(s); }
  public static String unscramble(String s) { return core_m_m(s); }
  // XOR-decodes from the last character backwards, alternating two keys
  public static String core_m_m(String app) {
    char[] c = app.toCharArray();
    for (int i = c.length - 1; i >= 0; i--) {
      c[i] ^= 54;
      // The pre-decrement steps to the neighbouring character so the keys alternate: for length 3,
      // index 2 gets 54, index 1 gets 72 and index 0 gets 54.
      if (--i < 0) break;
      c[i] ^= 72;
    }
    return new String(c);
  }
}
