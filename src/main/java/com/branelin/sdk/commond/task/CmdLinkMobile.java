/*
 * Binds a mobile-number identity to the current account after the base class invokes
 * onSdkinitFinish. It checks the start info and its context up front and initialises
 * MobileLoginManager with the start info. It then starts an ACCOUNT_TYPE_MOBILE bind whose
 * success, failure and cancel are mapped onto the CallbackHelper.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.MobileAuthCodeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.login.mobile.MobileLoginManager;
import com.branelin.sdk.task.BaseTask;

public class CmdLinkMobile extends SdkinitDependentSingleTask<MobileAuthCodeStartInfo, CommonAccount> {

    @Override
    protected void onSdkinitFinish(MobileAuthCodeStartInfo info,final BaseTask.CallbackHelper callbackHelper) {
        // Covers a null info as well as a missing or non-Activity context; each case ends with
        // 100002 before any manager is touched.
        if (info == null || info.getContext() == null || !(info.getContext() instanceof Activity)) {
            callbackHelper.onError(BranelinSDKError.newBuilder(100002).
                    setClientMessage("contextError").
                    build());
            return;
        }
        final Activity activity = (Activity) info.getContext();
        // Runs before the bind so the mobile manager already holds the start info when binding
        // begins.
        MobileLoginManager.init(info);
        CommonLoginManager.getInstance().bindAdditionAccount(activity, BaseAdditionAccount.AccountType.ACCOUNT_TYPE_MOBILE, new CommonLoginManager.BindAccountListener() {
            @Override
            public void onSucceed() {
                // onSucceed gives no account, so the current one is read back from
                // CommonAccountManager.
                callbackHelper.onFinish(CommonAccountManager.getInstance(activity).getCurrentAccount());
            }

            @Override
            public void onFail(BranelinSDKError error) {
                callbackHelper.onError(error);
            }

            @Override
            public void onCancel() {
                // Cancel becomes error 100001 in the client domain, so callers see only onFinish
                // or onError.
                callbackHelper.onError(BranelinSDKError.newBuilder(100001).
                        setClientMessage("Operate Canceled").
                        setErrorDomain("SDKErrorDomainSDKClient").
                        build());
            }
        });
    }

    @Override
    protected boolean onSdkinitError(MobileAuthCodeStartInfo info, BranelinSDKError error) {
        // Returns false for every init error.
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }


}
