/*
 * Logs in with account credentials. Once the context is confirmed to be an Activity, it passes
 * account, password, email and two flags to AccountLoginManager.init, then requests an
 * ACCOUNT-type login from CommonLoginManager with the same create flag and the active code.
 * Success and failure go straight to the callback helper, and cancel becomes code 100001 with
 * message cancel.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.AccountLoginStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account_login.AccountLoginManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.SingleTask;

public class CmdLoginAccount extends SingleTask<AccountLoginStartInfo, CommonAccount> {
    @Override
    public String getTaskName() {
        return CmdLoginAccount.class.getSimpleName();
    }

    @Override
    protected Class<? extends SingleTask> getSingleTag() {
        return CmdLoginAccount.class;
    }


    @Override
    protected void onStart(AccountLoginStartInfo accountLoginStartInfo, final BaseTask<AccountLoginStartInfo, CommonAccount>.CallbackHelper callbackHelper) {
        // A null or non-Activity context ends the task with 100002 contextError. This error sets
        // no error domain, while the cancel error below does.
        if (accountLoginStartInfo.getContext() == null || !(accountLoginStartInfo.getContext() instanceof Activity)) {
            callbackHelper.onError(
                    BranelinSDKError.newBuilder(100002)
                            .setClientMessage("contextError")
                            .build());
            return;
        }
        // init runs before loginAdditionAccount starts, and isCreateAccount() is passed to both
        // calls, so the values given to init and the login request share the same create flag.
        AccountLoginManager.init(accountLoginStartInfo.getAccount(), accountLoginStartInfo.getPassword(),
                accountLoginStartInfo.getEmail(),accountLoginStartInfo.isCreateAccount(),
                accountLoginStartInfo.isCustomAccount());
        CommonLoginManager.getInstance().loginAdditionAccount((Activity) accountLoginStartInfo.getContext(),
                BaseAdditionAccount.AccountType.ACCOUNT_TYPE_ACCOUNT, accountLoginStartInfo.isCreateAccount(), accountLoginStartInfo.getActiveCode(),
                new CommonLoginManager.LoginListener() {
                    @Override
                    public void onSucceed(CommonAccount account) {
                        callbackHelper.onFinish(account);
                    }

                    @Override
                    public void onFail(BranelinSDKError error) {
                        // The error is passed through unchanged. There is no device fallback here,
                        // unlike the general login command.
                        callbackHelper.onError(error);
                    }

                    @Override
                    public void onCancel() {
                        // The cancel message here is cancel, not the Operate Canceled text used by
                        // the other login tasks.
                        callbackHelper.onError(
                                BranelinSDKError.newBuilder(100001)
                                        .setClientMessage("cancel")
                                        .setErrorDomain("SDKErrorDomainSDKClient")
                                        .build());
                    }
                });

    }

}
