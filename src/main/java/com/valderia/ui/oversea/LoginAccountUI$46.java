/*
 * Handles the result of a request to send a verification code on the forgot-password screen. On
 * success it removes the loading view, shows the code-sent toast, and starts ViewUtil.countTimer
 * on the send button, with the send label and the values 0, 0 and 60. On failure it only removes
 * the loading view and shows no message.
 */
package com.valderia.ui.oversea;

import android.widget.Button;

import com.valderia.ui.R;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountUI$46 implements BranelinSDKCallback<String> {
    final LoginAccountUI this$0;
    final Button val$forget_password_next_send;
    
    LoginAccountUI$46(final LoginAccountUI ui, final Button sendButton) {
        this.this$0 = ui;
        this.val$forget_password_next_send = sendButton;
    }
    
    @Override
    public void success(final String value) {
        this.this$0.removeLoadingView(this.this$0.getActivity());
        this.this$0.showToastViewWithView(this.this$0.getActivity().getString(R.string.uicore_authcode_send_succ));
        ViewUtil.countTimer(this.this$0.getActivity(), this.val$forget_password_next_send, this.this$0.getActivity().getString(R.string.uicore_send), 0, 0, 60).start();
    }
    
    @Override
    public void failure(final BranelinSDKError branelinSDKError) {
        this.this$0.removeLoadingView(this.this$0.getActivity());
    }
}
