/*
 * Performs a DEVICE-type login once onSdkinitFinish is called, after confirming the context is an
 * Activity. Unlike the general login command, it reads no distributor or config and tries no
 * fallback. The create flag and active code come from the start info, and success, failure and
 * cancel map straight onto the callback helper.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.task.BaseTask;

public class CmdLoginDevice extends SdkinitDependentTask<SingleLoginTypeStartInfo, CommonAccount> {
    @Override
    protected void onSdkinitFinish(SingleLoginTypeStartInfo loginInfo, final BaseTask.CallbackHelper callbackHelper) {
        // The context is cast to Activity below, so a null or non-Activity context ends the task
        // with 100002 contextError, without an error domain.
        if (loginInfo.getContext() == null || !(loginInfo.getContext() instanceof Activity)) {
            callbackHelper.onError(
                    BranelinSDKError.newBuilder(100002)
                            .setClientMessage("contextError")
                            .build());
            return;
        }
        // The create flag and active code from the start info are passed to the login unchanged.
        CommonLoginManager.getInstance().loginAdditionAccount((Activity) loginInfo.getContext(),
                BaseAdditionAccount.AccountType.ACCOUNT_TYPE_DEVICE, loginInfo.isCreateAccount(), loginInfo.getActiveCode(),
                new CommonLoginManager.LoginListener() {
                    @Override
                    public void onSucceed(CommonAccount account) {
                        callbackHelper.onFinish(account);
                    }

                    @Override
                    public void onFail(BranelinSDKError error) {
                        // The device login's error is forwarded as is.
                        callbackHelper.onError(error);
                    }

                    @Override
                    public void onCancel() {
                        // Cancel becomes code 100001 with message Operate Canceled in the client
                        // error domain.
                        callbackHelper.onError(
                                BranelinSDKError.newBuilder(100001)
                                        .setClientMessage("Operate Canceled")
                                        .setErrorDomain("SDKErrorDomainSDKClient")
                                        .build());
                    }
                });
    }


    @Override
    protected boolean onSdkinitError(SingleLoginTypeStartInfo loginInfo, BranelinSDKError sdkError) {
        // Returns false for every input and uses neither argument.
        return false;
    }

    @Override
    public String getTaskName() {
        return "CmdLoginDevice";
    }
}
