/*
 * Handles the result of the account-creating email request sent by LoginAccountUI$50. On success
 * it clears the loading and register views, completes login as an Email account, stores the email
 * and password in history, and logs success_register. On failure it logs fail_register and then
 * clears the loading view.
 */
package com.valderia.ui.oversea;

import com.valderia.ui.R;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountUI$50$2 implements BranelinSDKCallback<BranelinSDKLoginResult> {
    final LoginAccountUI$50 this$1;

    LoginAccountUI$50$2(LoginAccountUI$50 outerCallback) {
        this.this$1 = outerCallback;
    }

    @Override
    public void success(BranelinSDKLoginResult loginResult) {
        this.this$1.this$0.removeLoadingView(this.this$1.this$0.getActivity());
        this.this$1.this$0.removeView(this.this$1.val$register);
        this.this$1.this$0.loginSucc(loginResult.getAccessToken(), BranelinSDKAccountType.Email, this.this$1.this$0.getActivity().getString(R.string.uicore_Register_Success));
        // The email and password are the values the enclosing LoginAccountUI$50 captured when
        // registration started.
        this.this$1.this$0.save_history_account(this.this$1.val$email, this.this$1.val$pwd);
        BranelinSDKEvents.logCustomEvent("success_register", new LoginAccountUI$50$2$1(this));
    }

    @Override
    public void failure(BranelinSDKError branelinSDKError) {
        BranelinSDKEvents.logCustomEvent("fail_register", new LoginAccountUI$50$2$2(this));
        this.this$1.this$0.removeLoadingView(this.this$1.this$0.getActivity());
        // Only domain code 5202 produces a visible message: the blocked-account popup, with a null
        // dismiss listener. Every other failure just closes the loading view.
        if (5202 == branelinSDKError.getDomainCode()) {
            this.this$1.this$0.showPopView(this.this$1.this$0.getActivity().getString(R.string.uicore_Your_account_has_been_blocked), this.this$1.this$0.getActivity().getString(R.string.uicore_confirm), null);
        }
    }
}
