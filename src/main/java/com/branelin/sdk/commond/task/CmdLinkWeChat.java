/*
 * Links a WeChat additional account to the current login once SDK initialization has finished.
 * onSdkinitFinish stores the context and callback helper in fields and passes the start info to
 * WeChatLoginManager.init. It then asks CommonLoginManager to bind ACCOUNT_TYPE_WECHAT. The bind
 * listener reports through those stored fields: the current CommonAccount on success, the given
 * error on failure, and error 100001 on cancel.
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
import com.branelin.sdk.login.wechat.WeChatLoginManager;

public class CmdLinkWeChat extends SdkinitDependentTask<SingleLoginTypeStartInfo, CommonAccount> {
    /**
     * Both fields are overwritten on each onSdkinitFinish run and read later by the bind listener,
     * so a second run on the same instance redirects where an earlier pending bind reports.
     */
    private CallbackHelper mCallbackHelper;
    private Context context;

    @Override
    protected void onSdkinitFinish(final SingleLoginTypeStartInfo info, CallbackHelper callbackHelper) {

        // With no info or no callback helper there is nowhere to send a result, so the task only
        // logs and returns without calling any callback.
        if (info == null || callbackHelper == null) {
            LogUtil.e("CmdLinkWeChat WechatAuthCodeStartInfo is null");
            return;
        }

        // The fields are assigned before the Activity check, so the stored context changes even
        // when the task then fails with 100002.
        context = info.getContext();
        mCallbackHelper = callbackHelper;

        if (info.getContext() == null || !(info.getContext() instanceof Activity)) {
            callbackHelper.onError(BranelinSDKError.newBuilder(100002).setClientMessage("contextError").build());
            return;
        }

        WeChatLoginManager.init(info);
        CommonLoginManager.getInstance().bindAdditionAccount((Activity) context,
                BaseAdditionAccount.AccountType.ACCOUNT_TYPE_WECHAT,
                new CommonLoginManager.BindAccountListener() {
                    @Override
                    public void onSucceed() {
                        mCallbackHelper.onFinish(CommonAccountManager.getInstance(context).getCurrentAccount());
                    }

                    @Override
                    public void onFail(BranelinSDKError e) {
                        mCallbackHelper.onError(e);
                    }

                    @Override
                    public void onCancel() {
                        mCallbackHelper.onError(BranelinSDKError.newBuilder(100001).setClientMessage("Operate Canceled").setErrorDomain("SDKErrorDomainSDKClient").build());
                    }
                });
    }

    @Override
    protected boolean onSdkinitError(SingleLoginTypeStartInfo info, BranelinSDKError error) {
        return false;
    }

    @Override
    public String getTaskName() {
        return "CmdLinkWeChat";
    }
}
