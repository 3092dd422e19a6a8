/*
 * Routes the init result once it is known. On error it asks the task's onSdkinitError and, only if
 * that returns false, reports a fixed SDK client error through the callback helper. On success it
 * calls onSdkinitFinish with the original start info and callback helper.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.utils.LogUtil;
import com.branelin.core.info.BranelinSDKError;

class SdkinitDependentSingleTaskRunnable implements Runnable {

    final SdkinitDependentSingleTaskResultCallback resultCallback;

    SdkinitDependentSingleTaskRunnable(SdkinitDependentSingleTaskResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void run() {
        if (resultCallback.finishMessage.isError()) {
            //子类如果返回false走默认回调，返回true没走默认回调
            if (!resultCallback.callback.task.onSdkinitError(resultCallback.callback.startInfo, resultCallback.finishMessage.getErrorResult())) {
                LogUtil.e("SdkinitDependentSingleTask 10022");
                // The error sent here is always code 10022 with message SdkinitError. The original
                // init error from getErrorResult reaches only onSdkinitError, not this callback.
                resultCallback.callback.callbackHelper.onError(BranelinSDKError.newBuilder(10022)
                        .setClientMessage("SdkinitError")
                        .setErrorDomain("SDKErrorDomainSDKClient")
                        .build());
            }
        } else {
            resultCallback.callback.task.onSdkinitFinish(resultCallback.callback.startInfo, resultCallback.callback.callbackHelper);
        }
    }
}
