/*
 * Handles the result of the final password-reset request. On success it removes the loading view,
 * shows the reset-success toast, removes the forgot-password view, and returns to the login
 * selection through show_login_select. On failure it only removes the loading view, so the
 * forgot-password view stays open for another try.
 */
package com.valderia.ui.oversea;

import android.view.View;

import com.valderia.ui.R;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountUI$47 implements BranelinSDKCallback<String> {

    final LoginAccountUI this$0;
    final View val$forget_password_next;
    
    LoginAccountUI$47(final LoginAccountUI ui, final View forgetPasswordView) {
        this.this$0 = ui;
        this.val$forget_password_next = forgetPasswordView;
    }
    
    @Override
    public void success(final String s) {
        this.this$0.removeLoadingView(this.this$0.getActivity());
        this.this$0.showToastViewWithView(this.this$0.getActivity().getString(R.string.uicore_Reset_password_successfully_please_log_in_again));
        // The reset view is removed before show_login_select, so the selection screen does not
        // open with the old view still present.
        this.this$0.removeView(this.val$forget_password_next);
        this.this$0.show_login_select();
    }
    
    @Override
    public void failure(final BranelinSDKError branelinSDKError) {
        this.this$0.removeLoadingView(this.this$0.getActivity());
    }
}
