package com.branelin.sdk.commond.task;

import com.branelin.sdk.commond.Info.SdkinitFinishMessage;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;

/**
 * Listens for CmdSdkinit on behalf of a SdkinitDependentSingleTask and hands the result to
 * SdkinitDependentSingleTaskRunnable. Task results already arrive on the main thread.
 */
class SdkinitDependentSingleTaskCallback implements BaseTask.FinishListner<SdkinitFinishMessage> {
    final SdkinitDependentSingleTask task;
    final BaseTaskStartInfo startInfo;
    final BaseTask.CallbackHelper callbackHelper;

    SdkinitDependentSingleTaskCallback(SdkinitDependentSingleTask task, BaseTaskStartInfo startInfo, BaseTask.CallbackHelper callbackHelper) {
        this.task = task;
        this.startInfo = startInfo;
        this.callbackHelper = callbackHelper;
    }

    @Override
    public void onFinish(TaskResult<SdkinitFinishMessage> result) {
        new SdkinitDependentSingleTaskRunnable(new SdkinitDependentSingleTaskResultCallback(this, result)).run();
    }
}
