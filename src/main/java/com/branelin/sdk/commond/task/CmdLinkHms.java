/*
 * Binds an HMS identity to the current account through CommonLoginManager once onSdkinitFinish is
 * invoked, and finishes with the current CommonAccount or an error. Unlike the email and mobile
 * link tasks, it does no manager set-up beforehand and needs only an Activity from the start info.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

public class CmdLinkHms extends SdkinitDependentTask<BaseTaskStartInfo, CommonAccount> {

    @Override
    protected void onSdkinitFinish (BaseTaskStartInfo info,
            final BaseTask<BaseTaskStartInfo, CommonAccount>.CallbackHelper callbackHelper) {
        // Any context other than an Activity, including null, ends with 100002; info itself must
        // not be null.
        if (info.getContext() != null && info.getContext() instanceof Activity) {
            final Activity activity = (Activity) info.getContext();
            CommonLoginManager.getInstance().bindAdditionAccount(activity, BaseAdditionAccount.AccountType.ACCOUNT_TYPE_HMS, new CommonLoginManager.BindAccountListener() {
                @Override
                public void onSucceed() {
                    // The result comes from CommonAccountManager after the bind, because onSucceed
                    // carries no data.
                    callbackHelper.onFinish(CommonAccountManager.getInstance(activity).getCurrentAccount());
                }

                @Override
                public void onFail(BranelinSDKError error) {
                    callbackHelper.onError(error);
                }

                @Override
                public void onCancel() {
                    // Cancel is reported as error 100001 in the client domain.
                    callbackHelper.onError(BranelinSDKError.newBuilder(100001).
                            setClientMessage("Operate Canceled").
                            setErrorDomain("SDKErrorDomainSDKClient").
                            build());
                }
            });
        } else {
            callbackHelper.onError(BranelinSDKError.newBuilder(100002).
                    setClientMessage("contextError").
                    build());
        }
    }

    @Override
    protected boolean onSdkinitError (BaseTaskStartInfo info, BranelinSDKError error) {
        return false;
    }

    @Override
    public String getTaskName () {
        // Unlike most sibling tasks, returns a real name: the simple class name, "CmdLinkHms".
        return CmdLinkHms.class.getSimpleName();
    }
}
