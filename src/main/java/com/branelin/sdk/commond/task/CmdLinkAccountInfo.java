/*
 * After SDK init, hands the work to CommonLoginManager.linkAccountInfo together with the start
 * info's context, and bridges its callback to the task. Success finishes with the list as given,
 * and failure forwards the error unchanged. No request is built here, so headers, retries and
 * parsing all happen inside the manager.
 */
package com.branelin.sdk.commond.task;

import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

import java.util.List;

/**
 * Fetches the accounts linked to the current login from the server; CommonLoginManager also
 * refreshes the stored account's link list.
 */
public class CmdLinkAccountInfo extends SdkinitDependentSingleTask<BaseTaskStartInfo, List<BranelinSDKThirdPartyAccount>> {

    @Override
    protected void onSdkinitFinish(BaseTaskStartInfo info, final BaseTask<BaseTaskStartInfo, List<BranelinSDKThirdPartyAccount>>.CallbackHelper callbackHelper) {
        CommonLoginManager.getInstance().linkAccountInfo(new BranelinSDKCallback<List<BranelinSDKThirdPartyAccount>>() {
            @Override
            public void success(List<BranelinSDKThirdPartyAccount> result) {
                // The list reaches the caller exactly as the manager hands it over, with no copy
                // or null check here.
                callbackHelper.onFinish(result);
            }

            @Override
            public void failure(BranelinSDKError error) {
                callbackHelper.onError(error);
            }
        }, info.getContext());
    }

    @Override
    protected boolean onSdkinitError(BaseTaskStartInfo info, BranelinSDKError error) {
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
