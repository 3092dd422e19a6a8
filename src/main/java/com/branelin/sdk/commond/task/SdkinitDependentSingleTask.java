/*
 * Base for single tasks that must run the SDK init command first. The final onStart launches
 * CmdSdkinit with a SdkinitInfo built from the start info's context, then hands this task, its
 * start info and its callback helper to SdkinitDependentSingleTaskCallback. Subclasses do their
 * work in onSdkinitFinish and may take over init failures in onSdkinitError.
 */
package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SdkinitInfo;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;

public abstract class SdkinitDependentSingleTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends SingleTask<StartInfo, FinishMessage> {
    /**
     * 当任务启动的时候回调，先执行初始化任务
     *
     * @param info
     * @param callback
     */
    @Override
    protected final void onStart(StartInfo info, BaseTask<StartInfo, FinishMessage>.CallbackHelper callback) {

        // Because onStart is final, every start of a subclass goes through BaseTask.runTask for
        // CmdSdkinit before any of its own work.
        BaseTask.runTask(CmdSdkinit.class, new SdkinitInfo(info.getContext(), null) , new SdkinitDependentSingleTaskCallback(this, info, callback));
    }

    /**
     * 初始化成功之后回调
     *
     * @param info
     * @param callback
     */
    protected abstract void onSdkinitFinish(StartInfo info, BaseTask<StartInfo, FinishMessage>.CallbackHelper callback);

    /**
     * 初始化失败之后的回调
     *
     * @param info
     * @param branelinSDKError
     * @return 返回false时走默认的错误回调
     */
    protected abstract boolean onSdkinitError(StartInfo info, BranelinSDKError branelinSDKError);
}
