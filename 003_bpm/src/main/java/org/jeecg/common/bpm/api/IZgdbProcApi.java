package org.jeecg.common.bpm.api;

import org.jeecg.common.api.vo.Result;
import org.jeecg.common.bpm.vo.ZgdbProcResult;
import org.jeecg.common.bpm.vo.ZgdbProcVo;

/**
 * <p>
 * 描述：通用接口api 整改督办流程接口
 */
public interface IZgdbProcApi {

    /**
     * 整改督办流程申请
     */
    Result<ZgdbProcResult> submit(
            ZgdbProcVo zgdbProcVo);

}
