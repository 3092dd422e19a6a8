/*
 * Binds a TapTap identity to the current account once the base class invokes onSdkinitFinish. The
 * context and CallbackHelper are kept in fields, and the bind listener reads those fields only
 * when it fires. A later run on the same instance therefore replaces the target that an earlier
 * pending bind reports to. A null start info or helper ends with only a log line and no callback.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;
import android.content.Context;

import com.valderia.core.utils.LogUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.task.BaseTask;

/**
 * 功能：绑定taptap
 * <p>
 */
public class CmdLinkTapTap extends SdkinitDependentTask<SingleLoginTypeStartInfo, CommonAccount> {

    /**
     * Saved before the Activity check, so it holds the latest context even when that run then
     * fails with contextError.
     */
    private Context context;
    /**
     * Read by the listener at callback time rather than captured, so it always points at the most
     * recent run's helper.
     */
    private BaseTask.CallbackHelper mCallbackHelper;

    @Override
    protected void onSdkinitFinish(SingleLoginTypeStartInfo startInfo, BaseTask.CallbackHelper callbackHelper) {

        // Neither finish nor error is sent on this path, since there may be no helper to send it
        // to.
        if (startInfo == null || callbackHelper == null) {
            LogUtil.e("CmdLinkTapTap startinfo is null");
            return;
        }
        context = startInfo.getContext();
        mCallbackHelper = callbackHelper;
        if (startInfo.getContext() != null && startInfo.getContext() instanceof Activity) {
            CommonLoginManager.getInstance().bindAdditionAccount((Activity) context, BaseAdditionAccount.AccountType.ACCOUNT_TYPE_TAPTAP, new CommonLoginManager.BindAccountListener() {
                @Override
                public void onSucceed() {
                    // Looks up the current account from CommonAccountManager with the stored
                    // context once the bind succeeds.
                    mCallbackHelper.onFinish(CommonAccountManager.getInstance(context).getCurrentAccount());
                }

                @Override
                public void onFail(BranelinSDKError error) {
                    mCallbackHelper.onError(error);
                }

                @Override
                public void onCancel() {
                    mCallbackHelper.onError(BranelinSDKError.newBuilder(100001).
                            setClientMessage("Operate Canceled").
                            setErrorDomain("SDKErrorDomainSDKClient").
                            build()
                    );

                }
            });
        } else {
            // Uses the local parameter, which equals mCallbackHelper at this point, and adds the
            // client error domain to 100002.
            callbackHelper.onError(BranelinSDKError.newBuilder(100002).
                    setClientMessage("contextError").
                    setErrorDomain("SDKErrorDomainSDKClient").
                    build());
        }
    }

    @Override
    protected boolean onSdkinitError(SingleLoginTypeStartInfo info, BranelinSDKError error) {
        // Returns false for every init error.
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
