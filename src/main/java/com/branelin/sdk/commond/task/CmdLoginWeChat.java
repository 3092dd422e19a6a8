/*
 * Signs the user in with WeChat once SDK init has finished. It first passes the start info to
 * WeChatLoginManager.init, then starts the common login with the WeChat account type. The context
 * and callback helper are kept in fields. The listener reads the helper from its field when a
 * result arrives, not from the parameter. A non-Activity context fails with 100002, and a cancel
 * maps to error 100001.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;
import android.content.Context;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.wechat.WeChatLoginManager;
import com.branelin.sdk.task.BaseTask;

public class CmdLoginWeChat extends SdkinitDependentTask<SingleLoginTypeStartInfo, CommonAccount> {
    /**
     * The listener reads this field when a result arrives. If onSdkinitFinish runs again on the
     * same instance before that, the earlier login reports to the newer helper.
     */
    private BaseTask.CallbackHelper mCallbackHelper;
    private Context context;

    @Override
    protected void onSdkinitFinish(final SingleLoginTypeStartInfo loginStartInfo, final BaseTask.CallbackHelper callbackHelper) {
        context = loginStartInfo.getContext();
        mCallbackHelper = callbackHelper;
        if (loginStartInfo.getContext() != null && loginStartInfo.getContext() instanceof Activity) {
            // Runs before loginAdditionAccount, so WeChatLoginManager already has this start info
            // when the WeChat login begins.
            WeChatLoginManager.init(loginStartInfo);
            // The cast uses the context field, which was set from the same start info just above.
            CommonLoginManager.getInstance().loginAdditionAccount(
                    (Activity) context,
                    BaseAdditionAccount.AccountType.ACCOUNT_TYPE_WECHAT,
                    loginStartInfo.isCreateAccount(),
                    loginStartInfo.getActiveCode(),
                    new CommonLoginManager.LoginListener() {

                        @Override
                        public void onSucceed(CommonAccount commonAccount) {
                            mCallbackHelper.onFinish(commonAccount);

                        }

                        @Override
                        public void onFail(BranelinSDKError branelinError) {
                            mCallbackHelper.onError(branelinError);
                        }

                        @Override
                        public void onCancel() {
                            mCallbackHelper.onError(BranelinSDKError.newBuilder(100001)
                                    .setClientMessage("Operate Canceled")
                                    .setErrorDomain("SDKErrorDomainSDKClient").build());
                        }
                    }
            );
        } else {
            // Reports through the parameter, not the field, although both hold the same helper at
            // this point.
            callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                    .setClientMessage("contextError")
                    .build());
        }
    }

    @Override
    protected boolean onSdkinitError(SingleLoginTypeStartInfo loginStartInfo, BranelinSDKError branelinError) {
        // Returns false for any init error and does nothing else here.
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
