/*
 * Signs the user in as a visitor once SDK init has finished, and reports the result through the
 * task's callback helper. It works like the other login tasks, with one difference in failure
 * handling. If the error carries domain code 5028, the stored "login_visitor_uuid" preference is
 * removed and the visitor login runs once more. That second attempt has its own listener, which
 * never retries, so there are at most two attempts. All outcomes end in exactly one onFinish or
 * onError call.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.valderia.core.utils.io.PreferencesUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.task.BaseTask;

public class CmdLoginVisitor extends SdkinitDependentTask<SingleLoginTypeStartInfo, CommonAccount> {
    @Override
    protected void onSdkinitFinish(final SingleLoginTypeStartInfo loginStartInfo, final BaseTask.CallbackHelper  callbackHelper) {
        // Without an Activity context no login starts and the task fails at once with 100002.
        // Unlike the TapTap task, this error has no error domain set.
        if (loginStartInfo.getContext() != null && loginStartInfo.getContext() instanceof Activity) {
            CommonLoginManager.getInstance().loginAdditionAccount(
                    (Activity) loginStartInfo.getContext(),
                    BaseAdditionAccount.AccountType.ACCOUNT_TYPE_VISITOR,
                    loginStartInfo.isCreateAccount(),
                    loginStartInfo.getActiveCode(),
                    new CommonLoginManager.LoginListener() {

                        @Override
                        public void onSucceed(CommonAccount commonAccount) {
                            callbackHelper.onFinish(commonAccount);
                        }

                        @Override
                        public void onFail(BranelinSDKError branelinError) {
                            int  domainCode = branelinError.getDomainCode();
                            // Only domain code 5028 triggers the retry. For example, code 5028
                            // clears the key and logs in again, while code 5027 goes straight to
                            // onError.
                            if (domainCode == 5028) {//清除缓存信息重新登录一次
                                PreferencesUtil.removeKey(loginStartInfo.getContext(), "login_visitor_uuid");
                                // The retry uses the same Activity, flag and activation code as
                                // the first attempt. Only the removed preference key differs.
                                CommonLoginManager.getInstance().loginAdditionAccount(
                                        (Activity) loginStartInfo.getContext(),
                                        BaseAdditionAccount.AccountType.ACCOUNT_TYPE_VISITOR,
                                        loginStartInfo.isCreateAccount(),
                                        loginStartInfo.getActiveCode(),
                                        new CommonLoginManager.LoginListener() {
                                            @Override
                                            public void onSucceed(CommonAccount commonAccount) {
                                                callbackHelper.onFinish(commonAccount);
                                            }
                                            @Override
                                            public void onFail(BranelinSDKError branelinError) {
                                                // A failure on the retry, even another 5028, goes
                                                // straight to the caller, which stops any further
                                                // retry.
                                                callbackHelper.onError(branelinError);
                                            }
                                            @Override
                                            public void onCancel() {
                                                // A cancel during the retry reports client message
                                                // "cancel", whereas a cancel on the first attempt
                                                // reports "Operate Canceled". Both use code 100001.
                                                callbackHelper.onError(BranelinSDKError.newBuilder(100001)
                                                        .setClientMessage("cancel")
                                                        .setErrorDomain("SDKErrorDomainSDKClient").build());
                                            }
                                        }
                                );
                            } else
                                callbackHelper.onError(branelinError);
                        }

                        @Override
                        public void onCancel() {
                            callbackHelper.onError(BranelinSDKError.newBuilder(100001)
                                    .setClientMessage("Operate Canceled")
                                    .setErrorDomain("SDKErrorDomainSDKClient").build());
                        }
                    }

            );
        } else {
            callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                    .setClientMessage("contextError")
                    .build());
        }
    }

    @Override
    protected boolean onSdkinitError(SingleLoginTypeStartInfo loginStartInfo, BranelinSDKError branelinError) {
        return false;
    }

    @Override
    public String getTaskName() {
        // Returns null as the task name, unlike the TapTap task, which returns its class name.
        return null;
    }

}
