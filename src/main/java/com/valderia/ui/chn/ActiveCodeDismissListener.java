/*
 * Turns a dismissed active-code prompt into a mobile login. It sends the phone number and auth
 * code captured from the earlier verification, together with the code the user entered, and asks
 * that an account be created. The outcome goes to LoginWithMobileCallback.
 */
package com.valderia.ui.chn;

import com.valderia.ui.listener.UIDismissListener;
import com.branelin.authcore.info.LoginWithMobileRequest;

class ActiveCodeDismissListener implements UIDismissListener<String>{

    final NextPageLoginCallback parent;
    final String phoneNum;
    final String authCode;

    ActiveCodeDismissListener(NextPageLoginCallback parent, String phoneNum, String authCode){
        this.parent = parent;
        this.phoneNum = phoneNum;
        this.authCode = authCode;
    }

    @Override
    public void onDismiss(String enterActiveCode) {
        //走手机登录
        this.parent.ui.addLoadingView(parent.ui.getActivity());
        LoginWithMobileRequest request = new LoginWithMobileRequest(phoneNum, null, false, true);
        request.setAuthCode(authCode);
        request.setActiveCode(enterActiveCode);
        request.setCreateAccount(true);
        if (this.parent.ui.loginProviderService != null) {
            // The callback keeps this listener so it can reach the shared UI through parent.
            this.parent.ui.loginProviderService.loginWithMobile(this.parent.ui.getActivity(), request, new LoginWithMobileCallback(this));
        }
    }
};
