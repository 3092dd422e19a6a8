/*
 * Performs a MARKET_GROUP-type login once onSdkinitFinish is called, using the create flag and
 * active code from the start info. The context check uses instanceof alone and sets the client
 * error domain on its error. Success and failure are passed straight to the callback helper, and
 * cancel becomes an error, with no fallback login.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.task.BaseTask;

public class CmdLoginMarketGroupPlatform extends SdkinitDependentTask<SingleLoginTypeStartInfo, CommonAccount> {

    @Override
    protected void onSdkinitFinish(SingleLoginTypeStartInfo loginInfo, final BaseTask.CallbackHelper callbackHelper) {
        // A context that is not an Activity, or is null, becomes 100002 in the client error domain.
        if (!(loginInfo.getContext() instanceof Activity)) {
            callbackHelper.onError(BranelinSDKError.newBuilder(100002)
                    .setClientMessage("contextError")
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
            return;
        }
        // The Activity cast is guarded by the instanceof check above, so it is reached only for a
        // real Activity.
        CommonLoginManager.getInstance().loginAdditionAccount((Activity) loginInfo.getContext(),
                BaseAdditionAccount.AccountType.ACCOUNT_TYPE_MARKET_GROUP,
                loginInfo.isCreateAccount(), loginInfo.getActiveCode(),
                new CommonLoginManager.LoginListener() {
                    @Override
                    public void onSucceed(CommonAccount account) {
                        // login success
                        callbackHelper.onFinish(account);

                    }

                    @Override
                    public void onFail(BranelinSDKError error) {
                        // Errors pass through unchanged.
                        callbackHelper.onError(error);
                    }


                    @Override
                    public void onCancel() {
                        // Cancel becomes code 100001, Operate Canceled, in the client error
                        // domain, the same domain as the context error above.
                        callbackHelper.onError(BranelinSDKError.newBuilder(100001)
                                .setClientMessage("Operate Canceled")
                                .setErrorDomain("SDKErrorDomainSDKClient")
                                .build());
                    }
                });
    }


    @Override
    protected boolean onSdkinitError(SingleLoginTypeStartInfo loginInfo, BranelinSDKError sdkError) {
        // Returns false for every input and uses neither argument.
        return false;
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
