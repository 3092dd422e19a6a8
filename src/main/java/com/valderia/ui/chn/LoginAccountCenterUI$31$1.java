/*
 * Sends a second mobile login that creates the account when active-code entry is dismissed. It
 * combines the phone and extra captured by LoginAccountCenterUI$31, the auth code from the first
 * login's token and the entered active code, then hands the reply to LoginAccountCenterUI$31$1$1.
 */
package com.valderia.ui.chn;

import com.valderia.ui.listener.UIDismissListener;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.info.LoginWithMobileRequest;

class LoginAccountCenterUI$31$1 implements UIDismissListener<String> {
    final BranelinSDKAccessToken val$accessToken;
    final LoginAccountCenterUI$31 this$1;

    LoginAccountCenterUI$31$1(LoginAccountCenterUI$31 this$1, BranelinSDKAccessToken branelinSDKAccessToken) {
        this.this$1 = this$1;
        this.val$accessToken = branelinSDKAccessToken;
    }

    public void onDismiss(String activeCode) {
        // The loading view shown here is removed by the callback, on success and on failure alike.
        this.this$1.this$0.addLoadingView(this.this$1.this$0.getActivity());
        LoginWithMobileRequest loginWithMobileRequest = new LoginWithMobileRequest(this.this$1.val$finalPhone, "1234", this.this$1.val$extra, false);
        loginWithMobileRequest.setCreateAccount(true);
        loginWithMobileRequest.setAuthCode(this.val$accessToken.getUserVerifyResult().getAuthCode());
        loginWithMobileRequest.setActiveCode(activeCode);
        if (this.this$1.this$0.loginService != null) {
            this.this$1.this$0.loginService.loginWithMobile(this.this$1.this$0.getActivity(), loginWithMobileRequest, new LoginAccountCenterUI$31$1$1(this));
        }
    }
}
