/*
 * Sends the follow-up mobile login once active-code entry is dismissed. It uses the phone and auth
 * code that LoginAccountCenterUI$44$1 read from the first login's verify result, asks to create
 * the account and routes the reply to LoginAccountCenterUI$44$1$1$1.
 */
package com.valderia.ui.chn;

import com.valderia.ui.listener.UIDismissListener;
import com.branelin.authcore.info.LoginWithMobileRequest;

class LoginAccountCenterUI$44$1$1 implements UIDismissListener<String> {
    final String val$authCode;
    final String val$phone;
    final LoginAccountCenterUI$44$1 this$2;

    LoginAccountCenterUI$44$1$1(LoginAccountCenterUI$44$1 this$2, String str, String str2) {
        this.this$2 = this$2;
        this.val$phone = str;
        this.val$authCode = str2;
    }

    public void onDismiss(String activeCode) {
        this.this$2.this$1.this$0.addLoadingView(this.this$2.this$1.this$0.getActivity());
        // The code argument is the fixed string "1234"; the auth and active codes set below travel
        // with it.
        LoginWithMobileRequest loginWithMobileRequest = new LoginWithMobileRequest(this.val$phone, "1234", true, false);
        loginWithMobileRequest.setAuthCode(this.val$authCode);
        loginWithMobileRequest.setActiveCode(activeCode);
        loginWithMobileRequest.setCreateAccount(true);
        if (this.this$2.this$1.this$0.loginService != null) {
            this.this$2.this$1.this$0.loginService.loginWithMobile(this.this$2.this$1.this$0.getActivity(), loginWithMobileRequest, new LoginAccountCenterUI$44$1$1$1(this));
        }
    }
}
