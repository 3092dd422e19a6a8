/*
 * Signs the user in with a TapTap account once SDK init has finished, and reports the outcome
 * through the task's callback helper. The start info must carry an Activity context. That
 * Activity, the create-account flag and the activation code go to CommonLoginManager with the
 * TapTap account type. Each listener outcome maps to one callback: success finishes with the
 * CommonAccount, failure passes the SDK error on, and cancel becomes error 100001.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.task.BaseTask;

public class CmdLoginTapTap extends SdkinitDependentTask<SingleLoginTypeStartInfo, CommonAccount> {
    /**
     * These fields keep the last start info and helper, but the listener below reports through the
     * callbackHelper parameter, not through these fields.
     */
    SingleLoginTypeStartInfo startInfo = null;
    BaseTask.CallbackHelper mCallbackHelper = null;

    @Override
    protected void onSdkinitFinish(SingleLoginTypeStartInfo singleLoginTypeStartInfo, final BaseTask.CallbackHelper callbackHelper) {
        startInfo = singleLoginTypeStartInfo;
        mCallbackHelper = callbackHelper;
        // A null context also fails the instanceof test, so any non-Activity context ends with
        // error 100002 and no login starts.
        if (startInfo.getContext() != null && startInfo.getContext() instanceof Activity) {
            CommonLoginManager.getInstance().loginAdditionAccount(
                    (Activity) startInfo.getContext(),
                    BaseAdditionAccount.AccountType.ACCOUNT_TYPE_TAPTAP,
                    startInfo.isCreateAccount(),
                    startInfo.getActiveCode(),
                    new CommonLoginManager.LoginListener() {

                        @Override
                        public void onSucceed(CommonAccount commonAccount) {
                            callbackHelper.onFinish(commonAccount);
                        }

                        @Override
                        public void onFail(BranelinSDKError branelinError) {
                            callbackHelper.onError(branelinError);
                        }

                        @Override
                        public void onCancel() {
                            // A user cancel is reported as an error, not as a separate outcome, so
                            // callers see it through onError with code 100001.
                            callbackHelper.onError(BranelinSDKError.newBuilder(100001)
                                    .setClientMessage("Operate Canceled")
                                    .setErrorDomain("SDKErrorDomainSDKClient").build());
                        }
                    }
            );
        } else {
            callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                    .setClientMessage("contextError")
                    .setErrorDomain("SDKErrorDomainSDKClient").build());
        }
    }

    @Override
    protected boolean onSdkinitError(SingleLoginTypeStartInfo singleLoginTypeStartInfo, BranelinSDKError branelinError) {
        // Returns false for any init error and does nothing else here.
        return false;
    }

    @Override
    public String getTaskName() {
        return "CmdLoginTapTap";
    }
}
