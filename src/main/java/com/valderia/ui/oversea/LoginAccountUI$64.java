/*
 * Follows the same code-sent flow as the Button-based callbacks, but the send control here is a
 * TextView. On success it closes loading, shows a toast and starts a countdown on the TextView. On
 * failure it only closes the loading view.
 */
package com.valderia.ui.oversea;

import android.widget.TextView;

import com.valderia.ui.R;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountUI$64 implements BranelinSDKCallback<String> {
    final LoginAccountUI this$0;
    final TextView val$forget_password_next_send;

    LoginAccountUI$64(LoginAccountUI loginAccountUI, TextView textView) {
        this.this$0 = loginAccountUI;
        this.val$forget_password_next_send = textView;
    }

    @Override
    public void success(String s) {
        this.this$0.removeLoadingView(this.this$0.getActivity());
        this.this$0.showToastViewWithView(this.this$0.getActivity().getString(R.string.uicore_authcode_send_succ));
        // The countdown is created and started in one expression, and the returned timer is not
        // stored, so nothing here can cancel it later.
        ViewUtil.countTimer(this.this$0.getActivity(), this.val$forget_password_next_send, this.this$0.getActivity().getString(R.string.uicore_send), 0, 0, 60).start();
    }

    @Override
    public void failure(BranelinSDKError branelinSDKError) {
        this.this$0.removeLoadingView(this.this$0.getActivity());
    }
}
