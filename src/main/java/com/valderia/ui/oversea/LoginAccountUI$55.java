/*
 * Handles the result of linking a Google account. On success it relabels and recolors the captured
 * TextView as bound, disables the outer UI's constraintLayout8 field and shows a toast. It then
 * notifies the account-center and base-view listeners when they are present. On failure it only
 * removes the loading view.
 */
package com.valderia.ui.oversea;

import android.app.Activity;
import android.widget.TextView;

import com.valderia.ui.R;
import com.valderia.ui.listener.UIListener;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.LinkResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountUI$55 implements BranelinSDKCallback<LinkResult> {
    final LoginAccountUI this$0;
    final Activity val$activity;
    final TextView val$textView27;

    LoginAccountUI$55(LoginAccountUI loginAccountUI, Activity activity, TextView textView) {
        this.this$0 = loginAccountUI;
        this.val$activity = activity;
        this.val$textView27 = textView;
    }

    @Override
    public void success(LinkResult linkResult) {
        // The loading view is removed through the activity captured at construction, while the
        // strings are read from getActivity().
        this.this$0.removeLoadingView(this.val$activity);
        this.val$textView27.setText(this.this$0.getActivity().getString(R.string.uicore_Bound));
        this.val$textView27.setTextColor(-5197648);
        // The row to disable is read from a field of LoginAccountUI rather than captured, so that
        // field must already hold the layout when this runs.
        this.this$0.constraintLayout8.setEnabled(false);
        this.this$0.showToastViewWithView(this.this$0.getActivity().getString(R.string.uicore_bind_fb_email_success));
        if (this.this$0.accentCenterViewListener != null) {
            this.this$0.accentCenterViewListener.linkSuccessful(BranelinSDKAccountType.Google);
        }
        if (this.this$0.baseView.uiListener != null) {
            this.this$0.baseView.uiListener.onCallBack(UIListener.CallBackType.LinkSuccessful, BranelinSDKAccountType.Google.getName());
        }
    }

    @Override
    public void failure(BranelinSDKError branelinSDKError) {
        this.this$0.removeLoadingView(this.val$activity);
    }
}
