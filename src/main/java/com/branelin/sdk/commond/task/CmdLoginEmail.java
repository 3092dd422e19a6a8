/*
 * Performs an EMAIL-type login once onSdkinitFinish is called. The context must be an Activity,
 * and the whole start info is first handed to EmailLoginManager.init. CommonLoginManager then runs
 * the login with the create flag and active code from that same start info. Success and failure
 * pass straight to the callback helper, and cancel becomes code 100001 with message cancel.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.EmailAuthCodeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.email.EmailLoginManager;
import com.branelin.sdk.task.BaseTask;

public class CmdLoginEmail extends SdkinitDependentTask<EmailAuthCodeStartInfo, CommonAccount> {
    @Override
    protected void onSdkinitFinish(EmailAuthCodeStartInfo loginInfo, final BaseTask.CallbackHelper callbackHelper) {
        // A null or non-Activity context ends the task with 100002 contextError and no error
        // domain, so EmailLoginManager.init is never reached.
        if (loginInfo.getContext() == null || !(loginInfo.getContext() instanceof Activity)) {
            callbackHelper.onError(
                    BranelinSDKError.newBuilder(100002)
                            .setClientMessage("contextError")
                            .build());
            return;
        }
        // init receives the same start info before the login begins, so it runs ahead of
        // loginAdditionAccount on every accepted call.
        EmailLoginManager.init(loginInfo);
        CommonLoginManager.getInstance().loginAdditionAccount((Activity) loginInfo.getContext(),
                BaseAdditionAccount.AccountType.ACCOUNT_TYPE_EMAIL, loginInfo.isCreateAccount(), loginInfo.getActiveCode(),
                new CommonLoginManager.LoginListener() {
                    @Override
                    public void onSucceed(CommonAccount account) {
                        callbackHelper.onFinish(account);
                    }

                    @Override
                    public void onFail(BranelinSDKError error) {
                        // Errors pass through unchanged, with no fallback login.
                        callbackHelper.onError(error);
                    }

                    @Override
                    public void onCancel() {
                        // The cancel message is cancel, not the Operate Canceled text used by the
                        // other login tasks.
                        callbackHelper.onError(
                                BranelinSDKError.newBuilder(100001)
                                        .setClientMessage("cancel")
                                        .setErrorDomain("SDKErrorDomainSDKClient")
                                        .build());
                    }
                });
    }


    @Override
    protected boolean onSdkinitError(EmailAuthCodeStartInfo loginInfo, BranelinSDKError sdkError) {
        // Returns false for every input and uses neither argument.
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
