/*
 * Decides what happens after CmdSdkinit finishes for a SdkinitDependentTask. A failed init goes to
 * the task's onSdkinitError first; a successful one goes to onSdkinitFinish with the start info
 * and callback helper that were captured when the task started.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.utils.LogUtil;
import com.branelin.core.info.BranelinSDKError;

class SdkinitDependentTaskRunnable implements Runnable {

    final SdkinitDependentTaskResultCallback resultCallback;

    SdkinitDependentTaskRunnable(SdkinitDependentTaskResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void run() {
        if (resultCallback.finishMessage.isError()) {
            //子类如果返回false走默认回调，返回true没走默认回调
            if (!resultCallback.callback.task.onSdkinitError(resultCallback.callback.startInfo, resultCallback.finishMessage.getErrorResult())) {
                LogUtil.e("SdkinitDependentTask 10022");
                // Used only when onSdkinitError returns false. The callback sees the fixed code
                // 10022 in the SDK client domain rather than the underlying init error.
                resultCallback.callback.callbackHelper.onError(BranelinSDKError.newBuilder(10022)
                        .setClientMessage("SdkinitError")
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
        } else {
            //初始化成功执行业务
            resultCallback.callback.task.onSdkinitFinish(resultCallback.callback.startInfo, resultCallback.callback.callbackHelper);
        }
    }
}
