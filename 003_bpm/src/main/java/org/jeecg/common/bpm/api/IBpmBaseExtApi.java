package org.jeecg.common.bpm.api;

import org.jeecg.common.api.vo.Result;

/**
 * <p>
 * 描述：通用审批接口api 处理情况下管理页面流程重新发起 及流程中断处理功能
 */
public interface IBpmBaseExtApi {

    /**
     * 流程中断处理(流程重新发起)
     *
     * @throws Exception
     */
    Result<String> startMutilProcess(
            String processKey,
            String methodName,
            String formData,
            String tableName,
            String dataId,
            String dataTitle) throws Exception;

    /**
     * 流程中断待办处理（流程重新发起）
     *
     * @throws Exception
     */
    Result<String> startDesFormMutilProcess(
            String processKey,
            String methodName,
            String tableName,
            String dataId,
            String dataTitle,
            String formData
    ) throws Exception;

    /**
     * 流程中断处理:保存草稿数据
     *
     * @throws Exception
     */
    Result<String> saveMutilProcessDraft(
            String processKey,
            String methodName,
            String tableName,
            String dataId,
            String dataTitle,
            String formData
    ) throws Exception;


}
