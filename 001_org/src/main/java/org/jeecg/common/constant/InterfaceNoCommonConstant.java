/*
 * Holds string keys and interface codes, plus a reversible XOR transform. Its keys, 44 and 58,
 * differ from those in DynamicTableConstant, so text encoded by one class won't decode with the
 * other.
 */
package org.jeecg.common.constant;

/**
 * <p>
 * @Description: 部分通用编号
 */
public class InterfaceNoCommonConstant {

  /**
   * 是否启动
   */
  public static final String IS_ENABLE_KEY ="$isEnable";

  public static final String WEN_SERVICE_SINGLE_LIST_KEY ="$singleList";

  /**
   * 物联网获取登陆信息
   */
  public static final String API_TB_LOGIN = "TB_LOGIN";
  /**
   * 物联网订阅时序数据
   */
  public static final String API_TB_WS_TIMESERIES = "TB_WS_TIMESERIES";

  //云端消息中心RZ环境
  public static final String API_MG_MESSAGE_CENTER_RZ = "MG-MESSAGE-CENTER-RZ";

  public static final String API_MG_MESSAGE_WX_SEND_MSG = "MG_MESSAGE_WX_SEND_MSG";

  public static final String API_MG_MESSAGE_WX_BD = "MG_MESSAGE_WX_BD";

  // XOR-decodes from the last character backwards, alternating two keys
  public static String core_m_m(String app) {
    // An empty string skips the loop and comes back empty.
    char[] c = app.toCharArray();
    for (int i = c.length - 1; i >= 0; i--) {
      // For length 4, index 3 gets 44, index 2 gets 58, index 1 gets 44 and index 0 gets 58.
      // Applying the method twice returns the input.
      c[i] ^= 44;
      if (--i < 0) break;
      c[i] ^= 58;
    }
    return new String(c);
  }
}
