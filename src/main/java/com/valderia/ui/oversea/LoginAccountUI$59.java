/*
 * Handles the password-reset result. On success it shows a reset-done toast, closes the loading
 * and reset-password views, and returns to the account center. On failure it only closes the
 * loading view.
 */
package com.valderia.ui.oversea;

import android.view.View;

import com.valderia.ui.R;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountUI$59 implements BranelinSDKCallback<String> {
    final LoginAccountUI this$0;
    final View val$reset_password;

    LoginAccountUI$59(LoginAccountUI loginAccountUI, View view) {
        this.this$0 = loginAccountUI;
        this.val$reset_password = view;
    }

    @Override
    public void success(String s) {
        // The toast is posted first, then the reset view is removed, and show_account_center is
        // called last so the account center follows.
        this.this$0.showToastViewWithView(this.this$0.getActivity().getString(R.string.uicore_Reset_password_successfully_please_log_in_again));
        this.this$0.removeLoadingView(this.this$0.getActivity());
        this.this$0.removeView(this.val$reset_password);
        this.this$0.show_account_center();
    }

    @Override
    public void failure(BranelinSDKError branelinSDKError) {
        this.this$0.removeLoadingView(this.this$0.getActivity());
    }
}
