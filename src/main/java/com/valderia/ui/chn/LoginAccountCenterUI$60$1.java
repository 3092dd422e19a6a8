/*
 * Sends the follow-up mobile login after active-code entry is dismissed in the
 * LoginAccountCenterUI$60 flow. It combines the captured phone and auth code with the entered
 * active code, asks to create the account and lets LoginAccountCenterUI$60$1$1 handle the reply.
 */
package com.valderia.ui.chn;

import com.valderia.ui.listener.UIDismissListener;
import com.branelin.authcore.info.LoginWithMobileRequest;

class LoginAccountCenterUI$60$1 implements UIDismissListener<String> {
    final String val$authCode;
    final String val$phone;
    final LoginAccountCenterUI$60 this$1;

    LoginAccountCenterUI$60$1(LoginAccountCenterUI$60 this$1, String str, String str2) {
        this.this$1 = this$1;
        this.val$phone = str;
        this.val$authCode = str2;
    }

    public void onDismiss(String activeCode) {
        this.this$1.this$0.addLoadingView(this.this$1.this$0.getActivity());
        // Unlike the other follow-up requests, this one passes null as the code argument, and its
        // two flags are false and true.
        LoginWithMobileRequest loginWithMobileRequest = new LoginWithMobileRequest(this.val$phone, null, false, true);
        loginWithMobileRequest.setAuthCode(this.val$authCode);
        loginWithMobileRequest.setActiveCode(activeCode);
        loginWithMobileRequest.setCreateAccount(true);
        if (this.this$1.this$0.loginService != null) {
            this.this$1.this$0.loginService.loginWithMobile(this.this$1.this$0.getActivity(), loginWithMobileRequest, new LoginAccountCenterUI$60$1$1(this));
        }
    }
}
