/*
 * Handles the result of Google sign-in. On success it removes the captured view and the loading
 * view, then passes the access token to loginSucc as a Google account along with the login-success
 * message. On failure it closes loading, and for domain code 5202 only, it shows the
 * blocked-account popup.
 */
package com.valderia.ui.oversea;

import android.view.View;

import com.valderia.ui.R;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountUI$7 implements BranelinSDKCallback<BranelinSDKLoginResult> {
    final LoginAccountUI this$0;
    final View val$view;

    LoginAccountUI$7(LoginAccountUI loginAccountUI, View view) {
        this.this$0 = loginAccountUI;
        this.val$view = view;
    }

    @Override
    public void success(BranelinSDKLoginResult branelinGoogleLoginResult) {
        this.this$0.removeView(this.val$view);
        this.this$0.removeLoadingView(this.this$0.getActivity());
        this.this$0.loginSucc(branelinGoogleLoginResult.getAccessToken(), BranelinSDKAccountType.Google, this.this$0.getActivity().getString(R.string.uicore_Login_uccess));
    }

    @Override
    public void failure(BranelinSDKError branelinGoogleLoginError) {
        this.this$0.removeLoadingView(this.this$0.getActivity());
        // The popup gets a null dismiss listener, so closing it triggers nothing further, and
        // other error codes show no message at all.
        if (5202 == branelinGoogleLoginError.getDomainCode()) {
            this.this$0.showPopView(this.this$0.getActivity().getString(R.string.uicore_Your_account_has_been_blocked), this.this$0.getActivity().getString(R.string.uicore_confirm), null);
        }
    }
}
