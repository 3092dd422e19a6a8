/*
 * Links an additional account of type ACCOUNT_TYPE_VIVO_NET to the current login once SDK
 * initialization has finished. onSdkinitFinish checks the context and passes the bind to
 * CommonLoginManager. Each listener outcome becomes exactly one callbackHelper result: the current
 * CommonAccount on success, the listener's error on failure, and error 100001 with "Operate
 * Canceled" on cancel.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.task.BaseTaskStartInfo;

public class CmdLinkVivoNet extends SdkinitDependentTask<BaseTaskStartInfo, CommonAccount> {


    @Override
    protected void onSdkinitFinish(BaseTaskStartInfo info, final CallbackHelper callbackHelper) {

        // A null context, or one that is not an Activity, ends the task with error 100002 before
        // any bind starts, because bindAdditionAccount is given an Activity.
        if (info.getContext() == null || !(info.getContext() instanceof Activity)) {
            callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("contextError").build());
            return;
        }

        final Activity activity = (Activity) info.getContext();

        CommonLoginManager.getInstance().bindAdditionAccount(activity,
                BaseAdditionAccount.AccountType.ACCOUNT_TYPE_VIVO_NET,
                new CommonLoginManager.BindAccountListener() {
                    @Override
                    public void onSucceed() {
                        // On success the account is read back from CommonAccountManager, so the
                        // caller gets the stored current account rather than a value from the
                        // listener.
                        callbackHelper.onFinish(CommonAccountManager.getInstance(activity).getCurrentAccount());
                    }

                    @Override
                    public void onFail(BranelinSDKError e) {
                        callbackHelper.onError(e);
                    }

                    @Override
                    public void onCancel() {
                        callbackHelper.onError(BranelinSDKError.newBuilder(100001).setClientMessage("Operate Canceled").setErrorDomain("SDKErrorDomainSDKClient").build());
                    }
                });
    }

    @Override
    protected boolean onSdkinitError(BaseTaskStartInfo info, BranelinSDKError error) {
        return false;
    }

    @Override
    public String getTaskName() {
        return "CmdLinkVivoNet";
    }
}
