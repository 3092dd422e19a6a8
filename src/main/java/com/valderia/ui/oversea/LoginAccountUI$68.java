/*
 * Handles the result of linking an email account. On success it closes the loading and link-email
 * views, returns to the account center and shows a toast. It then notifies the account-center
 * listener with the Email type and the base view's UI listener with that type's name, each only if
 * non-null. On failure it only closes loading.
 */
package com.valderia.ui.oversea;

import android.view.View;

import com.valderia.ui.R;
import com.valderia.ui.listener.UIListener;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.LinkResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountUI$68 implements BranelinSDKCallback<LinkResult> {
    final LoginAccountUI this$0;
    final View val$link_email;

    LoginAccountUI$68(LoginAccountUI loginAccountUI, View view) {
        this.this$0 = loginAccountUI;
        this.val$link_email = view;
    }

    @Override
    public void success(LinkResult linkResult) {
        this.this$0.removeLoadingView(this.this$0.getActivity());
        this.this$0.removeView(this.val$link_email);
        this.this$0.show_account_center();
        this.this$0.showToastViewWithView(this.this$0.getActivity().getString(R.string.uicore_bind_fb_email_success));
        // The account-center listener receives the enum value, while the UI listener receives
        // Email.getName(), so the two hosts see different forms of the same account type.
        if (this.this$0.accentCenterViewListener != null) {
            this.this$0.accentCenterViewListener.linkSuccessful(BranelinSDKAccountType.Email);
        }
        if (this.this$0.baseView.uiListener != null) {
            this.this$0.baseView.uiListener.onCallBack(UIListener.CallBackType.LinkSuccessful, BranelinSDKAccountType.Email.getName());
        }
    }

    @Override
    public void failure(BranelinSDKError branelinSDKError) {
        this.this$0.removeLoadingView(this.this$0.getActivity());
    }
}
