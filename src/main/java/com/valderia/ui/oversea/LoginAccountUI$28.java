/*
 * Handles the result of an account login made with email and password. It keeps the login
 * selection view and both credentials for use once the result arrives. On success it removes the
 * loading view and the selection view, completes login with the Account type, and then records the
 * credentials through save_history_account. On failure it removes the loading view. Only domain
 * code 5202 gives feedback: a blocked-account popup.
 */
package com.valderia.ui.oversea;

import android.view.View;

import com.valderia.ui.R;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountUI$28 implements BranelinSDKCallback<BranelinSDKLoginResult> {
    final LoginAccountUI this$0;
    final View val$login_select;
    final String val$email;
    final String val$password;
    
    LoginAccountUI$28(final LoginAccountUI ui, final View loginSelect, final String email, final String password) {
        this.this$0 = ui;
        this.val$login_select = loginSelect;
        this.val$email = email;
        this.val$password = password;
    }
    
    @Override
    public void success(final BranelinSDKLoginResult loginResult) {
        this.this$0.removeLoadingView(this.this$0.getActivity());
        this.this$0.removeView(this.val$login_select);
        this.this$0.loginSucc(loginResult.getAccessToken(), BranelinSDKAccountType.Account, this.this$0.getActivity().getString(R.string.uicore_Login_uccess));
        // The credentials are saved only in success, after loginSucc, so a rejected attempt leaves
        // the saved history as it was.
        this.this$0.save_history_account(this.val$email, this.val$password);
    }
    
    @Override
    public void failure(final BranelinSDKError branelinSDKError) {
        this.this$0.removeLoadingView(this.this$0.getActivity());
        // Errors other than 5202 leave no message from this callback; the user just sees the
        // spinner go away.
        if (5202 == branelinSDKError.getDomainCode()) {
            final LoginAccountUI ui = this.this$0;
            ui.showPopView(ui.getActivity().getString(R.string.uicore_Your_account_has_been_blocked), this.this$0.getActivity().getString(R.string.uicore_confirm), new LoginAccountUI$28$1(this));
        }
    }
}
