/*
 * Starts a CUSTOM_SVC login in onAppinitFinish, the hook of the app-init base class rather than
 * the sdk-init one, after confirming the context is an Activity. It uses the loginAdditionAccount
 * overload that takes one more boolean, fixed at true. Success, failure and cancel map straight
 * onto the callback helper with no fallback.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.task.BaseTask;

public class CmdLoginCustomSVC extends AppinitDependentSingleTask<SingleLoginTypeStartInfo, CommonAccount> {
    @Override
    protected void onAppinitFinish(SingleLoginTypeStartInfo loginInfo, final BaseTask<SingleLoginTypeStartInfo, CommonAccount>.CallbackHelper callbackHelper) {
        // A null or non-Activity context ends the task with 100002 contextError and no error
        // domain, before any login starts.
        if (loginInfo.getContext() == null || !(loginInfo.getContext() instanceof Activity)) {
            callbackHelper.onError(
                    BranelinSDKError.newBuilder(100002)
                            .setClientMessage("contextError")
                            .build());
            return;
        }
        // The create flag and active code come from the start info, while the trailing true is the
        // same on every call.
        CommonLoginManager.getInstance().loginAdditionAccount((Activity) loginInfo.getContext(),
                BaseAdditionAccount.AccountType.ACCOUNT_TYPE_CUSTOM_SVC, loginInfo.isCreateAccount(), loginInfo.getActiveCode(),
                true, new CommonLoginManager.LoginListener() {
                    @Override
                    public void onSucceed(CommonAccount account) {
                        callbackHelper.onFinish(account);
                    }

                    @Override
                    public void onFail(BranelinSDKError error) {
                        // Login errors reach the caller unchanged.
                        callbackHelper.onError(error);
                    }

                    @Override
                    public void onCancel() {
                        // Cancel is turned into an error with code 100001, Operate Canceled, in
                        // the client error domain.
                        callbackHelper.onError(
                                BranelinSDKError.newBuilder(100001)
                                        .setClientMessage("Operate Canceled")
                                        .setErrorDomain("SDKErrorDomainSDKClient")
                                        .build());
                    }
                });
    }


    @Override
    protected boolean onAppinitError(SingleLoginTypeStartInfo loginInfo, BranelinSDKError sdkError) {
        // Returns false for every input and uses neither argument.
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
