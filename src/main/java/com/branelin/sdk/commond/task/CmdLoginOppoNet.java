/*
 * Performs an OPPO_NET-type login once onSdkinitFinish is called, after confirming the context is
 * an Activity. The create flag and active code come from the start info. Unlike the general login
 * command, a failure or cancel here is not followed by a device login, and no bind starts. Each
 * listener outcome goes straight to the callback helper.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.task.BaseTask;

public class CmdLoginOppoNet extends SdkinitDependentTask<SingleLoginTypeStartInfo, CommonAccount> {
    @Override
    protected void onSdkinitFinish(SingleLoginTypeStartInfo loginInfo, final BaseTask.CallbackHelper callbackHelper) {
        // A null or non-Activity context ends the task with 100002 contextError, without an error
        // domain, before the Activity cast below.
        if (loginInfo.getContext() == null || !(loginInfo.getContext() instanceof Activity)) {
            callbackHelper.onError(
                    BranelinSDKError.newBuilder(100002)
                            .setClientMessage("contextError")
                            .build());
            return;
        }

        // The create flag and active code from the start info are passed on unchanged.
        CommonLoginManager.getInstance().loginAdditionAccount((Activity) loginInfo.getContext(),
                BaseAdditionAccount.AccountType.ACCOUNT_TYPE_OPPO_NET, loginInfo.isCreateAccount(), loginInfo.getActiveCode(),
                new CommonLoginManager.LoginListener() {
                    @Override
                    public void onSucceed(CommonAccount account) {
                        //直接标记登录成功
                        callbackHelper.onFinish(account);
                    }

                    @Override
                    public void onFail(BranelinSDKError error) {
                        // The error reaches the caller unchanged.
                        callbackHelper.onError(error);
                    }

                    @Override
                    public void onCancel() {
                        // Cancel becomes code 100001, Operate Canceled, in the client error
                        // domain.
                        callbackHelper.onError(BranelinSDKError.newBuilder(100001)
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
        return "CmdLoginOppoNet";
    }
}
