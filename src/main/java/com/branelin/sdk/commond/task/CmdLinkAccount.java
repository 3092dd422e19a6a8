/*
 * Links an account-and-password identity to the signed-in user as a SingleTask and finishes with
 * the resulting current account. onStart needs an Activity context. It primes AccountLoginManager
 * with the credentials from AccountLoginStartInfo, then asks CommonLoginManager to bind an
 * ACCOUNT_TYPE_ACCOUNT addition account. The bind listener's success, failure and cancel are
 * mapped onto the CallbackHelper.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.AccountLoginStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.login.account_login.AccountLoginManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.SingleTask;

public class CmdLinkAccount extends SingleTask<AccountLoginStartInfo, CommonAccount> {


    public CmdLinkAccount() {
    }

    @Override
    protected Class<? extends SingleTask> getSingleTag() {
        // Supplies this class itself as the tag value that SingleTask asks for.
        return CmdLinkAccount.class;
    }

    @Override
    protected void onStart(AccountLoginStartInfo info,
            final BaseTask<AccountLoginStartInfo, CommonAccount>.CallbackHelper callbackHelper) {
        if (info.getContext() != null && info.getContext() instanceof Activity) {
            // Must run before bindAdditionAccount so the credentials are already set when the bind
            // starts; the third argument is passed as null and the fourth as true.
            AccountLoginManager.init(info.getAccount(),info.getPassword(),null,true,info.isCustomAccount());
            final Activity activity = (Activity) info.getContext();
            CommonLoginManager.getInstance().bindAdditionAccount(activity, BaseAdditionAccount.AccountType.ACCOUNT_TYPE_ACCOUNT, new CommonLoginManager.BindAccountListener() {
                @Override
                public void onSucceed() {
                    // The listener gives no account, so the result is read back from
                    // CommonAccountManager after the bind.
                    callbackHelper.onFinish(CommonAccountManager.getInstance(activity).getCurrentAccount());
                }

                @Override
                public void onFail(BranelinSDKError error) {
                    callbackHelper.onError(error);
                }

                @Override
                public void onCancel() {
                    // Cancellation is turned into error 100001, so callers see only onFinish or
                    // onError.
                    callbackHelper.onError(BranelinSDKError.newBuilder(100001).
                            setClientMessage("Operate Canceled").
                            setErrorDomain("SDKErrorDomainSDKClient").
                            build());
                }
            });
        } else {
            // A null or non-Activity context fails at once with 100002, before any manager is
            // touched; info itself must not be null.
            callbackHelper.onError(BranelinSDKError.newBuilder(100002).
                    setClientMessage("contextError").
                    build());
        }
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
