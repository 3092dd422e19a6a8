/*
 * Handles the result of linking a mobile number. On success it closes the loading and link-mobile
 * views, opens the account center via showAccountCenter and shows a toast. If the base view has a
 * UI listener, it also reports LinkSuccessful with the Mobile account-type name. On failure it
 * only closes loading.
 */
package com.valderia.ui.oversea;

import android.view.View;

import com.valderia.ui.R;
import com.valderia.ui.listener.UIListener;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.LinkResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountUI$65 implements BranelinSDKCallback<LinkResult> {
    final LoginAccountUI this$0;
    final View val$link_mobile;

    LoginAccountUI$65(LoginAccountUI loginAccountUI, View view) {
        this.this$0 = loginAccountUI;
        this.val$link_mobile = view;
    }

    @Override
    public void success(LinkResult linkResult) {
        this.this$0.removeLoadingView(this.this$0.getActivity());
        this.this$0.removeView(this.val$link_mobile);
        this.this$0.showAccountCenter();
        this.this$0.showToastViewWithView(this.this$0.getActivity().getString(R.string.uicore_bind_fb_email_success));
        // The null check lets this UI run without a host listener; in that case the link still
        // completes, with only the toast to show for it.
        if (this.this$0.baseView.uiListener != null) {
            this.this$0.baseView.uiListener.onCallBack(UIListener.CallBackType.LinkSuccessful, BranelinSDKAccountType.Mobile.getName());
        }
    }

    @Override
    public void failure(BranelinSDKError branelinSDKError) {
        this.this$0.removeLoadingView(this.this$0.getActivity());
    }
}
