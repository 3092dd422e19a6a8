/*
 * Binds an ACCOUNT_TYPE_OPPO_NET identity to the current account once the base class invokes
 * onSdkinitFinish, and finishes with the current CommonAccount. It needs only an Activity from the
 * start info. CommonLoginManager runs the bind, and its listener's success, failure and cancel are
 * mapped onto the CallbackHelper.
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

public class CmdLinkOppoNet extends SdkinitDependentTask<BaseTaskStartInfo, CommonAccount> {

    @Override
    protected void onSdkinitFinish(BaseTaskStartInfo info, final BaseTask.CallbackHelper callbackHelper) {
        // A null or non-Activity context ends at once with 100002; info itself must not be null.
        if (info.getContext() != null && info.getContext() instanceof Activity) {
            final Activity activity = (Activity) info.getContext();
            CommonLoginManager.getInstance().bindAdditionAccount(activity, BaseAdditionAccount.AccountType.ACCOUNT_TYPE_OPPO_NET, new CommonLoginManager.BindAccountListener() {
                @Override
                public void onSucceed() {
                    // The result is read from CommonAccountManager after the bind, because
                    // onSucceed carries no account.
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
    protected boolean onSdkinitError(BaseTaskStartInfo info, BranelinSDKError error) {
        return false;
    }

    @Override
    public String getTaskName() {
        // A fixed string equal to the class's simple name.
        return "CmdLinkOppoNet";
    }
}
