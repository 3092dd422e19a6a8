package com.branelin.sdk.commond.task;

import com.branelin.sdk.commond.Info.SdkinitFinishMessage;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;

/**
 * Listens for CmdSdkinit on behalf of a SdkinitDependentTask and hands the result to
 * SdkinitDependentTaskRunnable. Task results already arrive on the main thread.
 */
class SdkinitDependentTaskCallback implements BaseTask.FinishListner<SdkinitFinishMessage> {
    final SdkinitDependentTask task;
    final BaseTaskStartInfo startInfo;
    final BaseTask.CallbackHelper callbackHelper;

    SdkinitDependentTaskCallback(SdkinitDependentTask task, BaseTaskStartInfo startInfo, BaseTask.CallbackHelper callbackHelper) {
        this.task = task;
        this.startInfo = startInfo;
        this.callbackHelper = callbackHelper;
    }

    @Override
    public void onFinish(TaskResult<SdkinitFinishMessage> result) {
        new SdkinitDependentTaskRunnable(new SdkinitDependentTaskResultCallback(this, result)).run();
    }
}
