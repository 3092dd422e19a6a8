/*
 * Handles the result of device login. On success it removes the captured view and the loading
 * view, then passes the access token to loginSucc with the Device account type and the
 * login-success text. On failure it closes loading, and for domain code 5202 it shows the
 * blocked-account popup.
 */
package com.valderia.ui.oversea;

import android.view.View;

import com.valderia.ui.R;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountUI$9 implements BranelinSDKCallback<BranelinSDKLoginResult> {
    final LoginAccountUI this$0;
    final View val$view;

    LoginAccountUI$9(LoginAccountUI loginAccountUI, View view) {
        this.this$0 = loginAccountUI;
        this.val$view = view;
    }

    @Override
    public void success(BranelinSDKLoginResult branelinDeviceLoginResult) {
        this.this$0.removeView(this.val$view);
        this.this$0.removeLoadingView(this.this$0.getActivity());
        this.this$0.loginSucc(branelinDeviceLoginResult.getAccessToken(), BranelinSDKAccountType.Device, this.this$0.getActivity().getString(R.string.uicore_Login_uccess));
    }

    @Override
    public void failure(BranelinSDKError branelinDeviceError) {
        this.this$0.removeLoadingView(this.this$0.getActivity());
        if (5202 == branelinDeviceError.getDomainCode()) {
            // This popup gets a LoginAccountUI$9$1 listener instead of the null that the Google
            // login callback passes, although its onDismiss takes no action.
            this.this$0.showPopView(this.this$0.getActivity().getString(R.string.uicore_Your_account_has_been_blocked), this.this$0.getActivity().getString(R.string.uicore_confirm), new LoginAccountUI$9$1(this));
        }
    }
}
