/*
 * Handles the result of linking a Facebook account from the account center. On success it marks
 * the captured label as bound, disables the captured row and shows a toast. It then notifies the
 * account-center listener and the base view's UI listener, each only when non-null. On failure it
 * only removes the loading view and shows no message.
 */
package com.valderia.ui.oversea;

import android.app.Activity;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valderia.ui.R;
import com.valderia.ui.listener.UIListener;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.LinkResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountUI$54 implements BranelinSDKCallback<LinkResult> {
    final LoginAccountUI this$0;
    final Activity val$activity;
    final ConstraintLayout val$constraintLayout7;
    final TextView val$textView25;

    /**
     * The constructor takes its arguments in a different order from the fields: the TextView is
     * the bound-status label, and the ConstraintLayout is the row disabled after success.
     */
    LoginAccountUI$54(LoginAccountUI loginAccountUI, Activity activity, TextView textView, ConstraintLayout constraintLayout) {
        this.this$0 = loginAccountUI;
        this.val$activity = activity;
        this.val$textView25 = textView;
        this.val$constraintLayout7 = constraintLayout;
    }

    @Override
    public void success(LinkResult FacebooklinkResult) {
        this.this$0.removeLoadingView(this.val$activity);
        this.val$textView25.setText(this.this$0.getActivity().getString(R.string.uicore_Bound));
        this.val$textView25.setTextColor(-5197648);
        // Disabling the row stops the user from starting the Facebook link again after it has
        // succeeded.
        this.val$constraintLayout7.setEnabled(false);
        this.this$0.showToastViewWithView(this.this$0.getActivity().getString(R.string.uicore_bind_fb_email_success));
        if (this.this$0.accentCenterViewListener != null) {
            this.this$0.accentCenterViewListener.linkSuccessful(BranelinSDKAccountType.Facebook);
        }
        if (this.this$0.baseView.uiListener != null) {
            this.this$0.baseView.uiListener.onCallBack(UIListener.CallBackType.LinkSuccessful, BranelinSDKAccountType.Facebook.getName());
        }
    }

    @Override
    public void failure(BranelinSDKError branelinSDKError) {
        this.this$0.removeLoadingView(this.val$activity);
    }
}
