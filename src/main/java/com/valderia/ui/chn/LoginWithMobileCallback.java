/*
 * Handles the result of the active-code mobile login, reaching the UI through two parent links. A
 * failure clears the loading view and then either offers a retry or reopens phone auth. A success
 * finishes login directly, unless the token marks a new account whose activation should be shown;
 * then a popup appears, and closing it completes login.
 */
package com.valderia.ui.chn;

import com.valderia.ui.active_code.ActiveCodeVerifySuccessPopup;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginWithMobileCallback implements BranelinSDKCallback<BranelinSDKLoginResult> {

    final ActiveCodeDismissListener parent;

    LoginWithMobileCallback(ActiveCodeDismissListener parent) {
        this.parent = parent;
    }

    @Override
    public void failure(BranelinSDKError error) {
        this.parent.parent.ui.removeLoadingView(this.parent.parent.ui.getActivity());

        // network failure: offer a retry
        if (error.getClientCode() == 100010) {
            this.parent.parent.ui.showPopView("网络不佳，请重试", "重试", new RetryLoginDismissListener(this));
        } else {
            this.parent.parent.ui.showLoginPhoneAuthUI("");
        }
    }

    @Override
    public void success(BranelinSDKLoginResult result) {
        this.parent.parent.ui.removeLoadingView(this.parent.parent.ui.getActivity());
        BranelinSDKAccessToken accessToken = result.getAccessToken();
        // The popup needs both a new account and showActiveOK equal to 1, so an existing account
        // with showActiveOK 1 still goes straight to loginSucc.
        if (!accessToken.isNew_account() || accessToken.getShowActiveOK() != 1) {
            this.parent.parent.ui.loginSucc();
            return;
        }

        ActiveCodeVerifySuccessPopup successPopup =
                new ActiveCodeVerifySuccessPopup(this.parent.parent.ui.getActivity(), new VerifySuccessDismissListener(this));
        successPopup.show();
    }
};
