/*
 * Built in SdkinitDependentSingleTaskCallback.onFinish and handed straight to
 * SdkinitDependentSingleTaskRunnable, which then reaches the task, start info, callback helper and
 * init result through these two fields.
 */
package com.branelin.sdk.commond.task;

import com.branelin.sdk.commond.Info.SdkinitFinishMessage;
import com.branelin.sdk.task.TaskResult;

/**
 * The waiting task's callback together with the result of CmdSdkinit.
 */
class SdkinitDependentSingleTaskResultCallback {
    final SdkinitDependentSingleTaskCallback callback;
    final TaskResult<SdkinitFinishMessage> finishMessage;

    SdkinitDependentSingleTaskResultCallback(SdkinitDependentSingleTaskCallback callback, TaskResult<SdkinitFinishMessage> finishMessage) {
        this.callback = callback;
        this.finishMessage = finishMessage;
    }
}
