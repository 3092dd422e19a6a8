/*
 * Handles the result of an email login, in the same way as LoginAccountUI$28 but completing as the
 * Email account type. It keeps the login selection view, email and password until the result
 * arrives. On success it removes the loading and selection views, completes login, and then saves
 * the email and password through save_history_account. On failure it removes the loading view and
 * reacts only to domain code 5202, with a blocked-account popup.
 */
package com.valderia.ui.oversea;

import android.view.View;

import com.valderia.ui.R;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountUI$30 implements BranelinSDKCallback<BranelinSDKLoginResult> {
    final LoginAccountUI this$0;
    final View val$login_select;
    final String val$email;
    final String val$password;
    
    LoginAccountUI$30(final LoginAccountUI ui, final View loginSelect, final String email, final String password) {
        this.this$0 = ui;
        this.val$login_select = loginSelect;
        this.val$email = email;
        this.val$password = password;
    }
    
    @Override
    public void success(final BranelinSDKLoginResult loginResult) {
        this.this$0.removeLoadingView(this.this$0.getActivity());
        this.this$0.removeView(this.val$login_select);
        this.this$0.loginSucc(loginResult.getAccessToken(), BranelinSDKAccountType.Email, this.this$0.getActivity().getString(R.string.uicore_Login_uccess));
        // The credentials are stored only after a successful login, so failed attempts never reach
        // the saved history from this path.
        this.this$0.save_history_account(this.val$email, this.val$password);
    }
    
    @Override
    public void failure(final BranelinSDKError branelinSDKError) {
        this.this$0.removeLoadingView(this.this$0.getActivity());
        if (5202 == branelinSDKError.getDomainCode()) {
            final LoginAccountUI ui = this.this$0;
            ui.showPopView(ui.getActivity().getString(R.string.uicore_Your_account_has_been_blocked), this.this$0.getActivity().getString(R.string.uicore_confirm), new LoginAccountUI$30$1(this));
        }
    }
}
