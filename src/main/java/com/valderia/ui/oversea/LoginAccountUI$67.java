/*
 * Handles the result of sending a verification code, following the same flow as LoginAccountUI$61.
 * On success it closes the loading view, shows a code-sent toast and starts a countdown on the
 * captured send Button. On failure only the loading view closes.
 */
package com.valderia.ui.oversea;

import android.widget.Button;

import com.valderia.ui.R;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountUI$67 implements BranelinSDKCallback<String> {
    final LoginAccountUI this$0;
    final Button val$forget_password_next_send;

    LoginAccountUI$67(LoginAccountUI loginAccountUI, Button button) {
        this.this$0 = loginAccountUI;
        this.val$forget_password_next_send = button;
    }

    @Override
    public void success(String s) {
        this.this$0.removeLoadingView(this.this$0.getActivity());
        this.this$0.showToastViewWithView(this.this$0.getActivity().getString(R.string.uicore_authcode_send_succ));
        ViewUtil.countTimer(this.this$0.getActivity(), this.val$forget_password_next_send, this.this$0.getActivity().getString(R.string.uicore_send), 0, 0, 60).start();
    }

    @Override
    public void failure(BranelinSDKError branelinSDKError) {
        // A failure starts no countdown and shows no message; it only clears the loading overlay.
        this.this$0.removeLoadingView(this.this$0.getActivity());
    }
}
