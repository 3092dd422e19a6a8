package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.AppinitFinishMessage;
import com.branelin.sdk.commond.Info.AppinitInfo;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;

/**
 * A single task that always runs CmdAppinit before its own work. Subclasses implement onAppinitFinish and
 * onAppinitError instead of onStart.
 */
public abstract class AppinitDependentSingleTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends SingleTask<StartInfo, FinishMessage> {

    @Override
    protected final void onStart(final StartInfo info, final BaseTask<StartInfo, FinishMessage>.CallbackHelper callback) {
        BaseTask.runTask(CmdAppinit.class, new AppinitInfo(info == null ? null : info.getContext()), new FinishListner<AppinitFinishMessage>() {
            @Override
            public void onFinish(TaskResult<AppinitFinishMessage> result) {
                if (result.isError()) {
                    // false from the subclass means the default error is reported
                    if (!onAppinitError(info, result.getErrorResult())) {
                        callback.onError(BranelinSDKError.newBuilder(10022)
                                .setClientMessage("AppinitError")
                                .setErrorDomain("SDKErrorDomainSDKClient")
                                .build());
                    }
                } else {
                    onAppinitFinish(info, callback);
                }
            }
        });
    }

    /**
     * App init succeeded (or had already run).
     */
    protected abstract void onAppinitFinish(StartInfo info, BaseTask<StartInfo, FinishMessage>.CallbackHelper callback);

    /**
     * App init failed.
     *
     * @return false to report the default error
     */
    protected abstract boolean onAppinitError(StartInfo info, BranelinSDKError branelinSDKError);
}
