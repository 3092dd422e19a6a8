/*
 * Performs a MOBILE-type login once onSdkinitFinish is called. It rejects a missing start info as
 * well as a null or non-Activity context. The start info is handed to MobileLoginManager.init
 * before CommonLoginManager runs the login with the create flag and active code. Success and
 * failure map straight onto the callback helper, and cancel becomes an error.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.MobileAuthCodeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.mobile.MobileLoginManager;
import com.branelin.sdk.task.BaseTask;

public class CmdLoginMobile extends SdkinitDependentTask<MobileAuthCodeStartInfo, CommonAccount> {
    @Override
    protected void onSdkinitFinish(MobileAuthCodeStartInfo loginInfo, final BaseTask.CallbackHelper callbackHelper) {
        // A null loginInfo is checked first, so it is reported as 100002 contextError instead of
        // failing on getContext(). No error domain is set.
        if (loginInfo == null || loginInfo.getContext() == null || !(loginInfo.getContext() instanceof Activity)) {
            callbackHelper.onError(
                    BranelinSDKError.newBuilder(100002)
                            .setClientMessage("contextError")
                            .build());
            return;
        }
        // init receives the same start info before the login starts, so on every accepted call it
        // runs ahead of loginAdditionAccount.
        MobileLoginManager.init(loginInfo);
        CommonLoginManager.getInstance().loginAdditionAccount((Activity) loginInfo.getContext(),
                BaseAdditionAccount.AccountType.ACCOUNT_TYPE_MOBILE, loginInfo.isCreateAccount(), loginInfo.getActiveCode(),
                new CommonLoginManager.LoginListener() {
                    @Override
                    public void onSucceed(CommonAccount account) {
                        callbackHelper.onFinish(account);
                    }

                    @Override
                    public void onFail(BranelinSDKError error) {
                        // Errors are forwarded unchanged, with no fallback.
                        callbackHelper.onError(error);
                    }

                    @Override
                    public void onCancel() {
                        // Cancel becomes code 100001, Operate Canceled, in the client error
                        // domain.
                        callbackHelper.onError(
                                BranelinSDKError.newBuilder(100001)
                                        .setClientMessage("Operate Canceled")
                                        .setErrorDomain("SDKErrorDomainSDKClient")
                                        .build());
                    }
                });
    }


    @Override
    protected boolean onSdkinitError(MobileAuthCodeStartInfo loginInfo, BranelinSDKError sdkError) {
        // Returns false for every input and uses neither argument.
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
