/*
 * Handles the reply to the follow-up login that carries the entered active code in the
 * LoginAccountCenterUI$60 flow. Success clears the loading view and logs in, either directly or
 * after an ActiveCodeVerifySuccessPopup for a new account whose getShowActiveOK() is 1. Failure
 * clears the loading view and then offers a retry or falls back to showLoginPhoneAuthUI.
 */
package com.valderia.ui.chn;

import com.valderia.ui.active_code.ActiveCodeVerifySuccessPopup;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountCenterUI$60$1$1 implements BranelinSDKCallback<BranelinSDKLoginResult> {
    final LoginAccountCenterUI$60$1 this$2;

    LoginAccountCenterUI$60$1$1(LoginAccountCenterUI$60$1 this$2) {
        this.this$2 = this$2;
    }

    public void success(BranelinSDKLoginResult result) {
        this.this$2.this$1.this$0.removeLoadingView(this.this$2.this$1.this$0.getActivity());
        BranelinSDKAccessToken accessToken = result.getAccessToken();
        if (!accessToken.isNew_account() || accessToken.getShowActiveOK() != 1) {
            this.this$2.this$1.this$0.loginSucc(accessToken, BranelinSDKAccountType.Mobile);
        } else {
            new ActiveCodeVerifySuccessPopup(this.this$2.this$1.this$0.getActivity(), new LoginAccountCenterUI$60$1$1$1(this, accessToken)).show();
        }
    }

    public void failure(BranelinSDKError error) {
        this.this$2.this$1.this$0.removeLoadingView(this.this$2.this$1.this$0.getActivity());
        // Only client code 100010 gets the retry popup. Every other code goes to
        // showLoginPhoneAuthUI, with no special case for 101018 or the "taptap" page as there is
        // in LoginAccountCenterUI$60.
        if (error.getClientCode() == 100010) {
            this.this$2.this$1.this$0.showPopView("网络不佳，请重试", "重试", new LoginAccountCenterUI$60$1$1$2(this));
        } else {
            this.this$2.this$1.this$0.showLoginPhoneAuthUI();
        }
    }
}
