/*
 * Binds an email identity to the current account once the base class calls onSdkinitFinish, and
 * finishes with the current CommonAccount. EmailLoginManager is initialised from the
 * EmailAuthCodeStartInfo before CommonLoginManager starts an ACCOUNT_TYPE_EMAIL bind. The bind
 * listener's three outcomes are mapped onto the CallbackHelper.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.EmailAuthCodeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.login.email.EmailLoginManager;
import com.branelin.sdk.task.BaseTask;

public class CmdLinkEmail extends SdkinitDependentSingleTask<EmailAuthCodeStartInfo, CommonAccount> {
    @Override
    public String getTaskName() {
        return null;
    }

    @Override
    protected void onSdkinitFinish(EmailAuthCodeStartInfo info, final BaseTask.CallbackHelper callbackHelper) {

        // Requires an Activity because bindAdditionAccount takes one; any other context, or none,
        // ends with error 100002, and info itself must not be null.
        if (info.getContext() != null && info.getContext() instanceof Activity) {
            // Hands the whole start info to the email manager before the bind begins.
            EmailLoginManager.init(info);
            final Activity activity = (Activity) info.getContext();
            CommonLoginManager.getInstance().bindAdditionAccount(activity, BaseAdditionAccount.AccountType.ACCOUNT_TYPE_EMAIL, new CommonLoginManager.BindAccountListener() {
                @Override
                public void onSucceed() {
                    // The listener gives no account, so the current account is fetched from
                    // CommonAccountManager for the same activity.
                    callbackHelper.onFinish(CommonAccountManager.getInstance(activity).getCurrentAccount());
                }

                @Override
                public void onFail(BranelinSDKError error) {
                    callbackHelper.onError(error);
                }

                @Override
                public void onCancel() {
                    // Cancel becomes error 100001 in the client domain, so the caller only ever
                    // gets onFinish or onError.
                    callbackHelper.onError(BranelinSDKError.newBuilder(100001).
                            setClientMessage("Operate Canceled").
                            setErrorDomain("SDKErrorDomainSDKClient").
                            build()
                    );
                }
            });
        } else {
            callbackHelper.onError(BranelinSDKError.newBuilder(100002).
                    setClientMessage("contextError").
                    build());
        }
    }

    @Override
    protected boolean onSdkinitError(EmailAuthCodeStartInfo info, BranelinSDKError error) {
        // Returns false for every init error.
        return false;
    }
}
