/*
 * Handles the first mobile login result in the reset-password flow. A blank uid in the token's
 * verify result sends the user on to active-code entry, whose dismiss runs
 * LoginAccountCenterUI$31$1. A non-blank uid shows a toast saying the number is already registered
 * and asking the user to log in.
 */
package com.valderia.ui.chn;

import android.view.View;

import com.valderia.core.utils.text.StringUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountCenterUI$31 implements BranelinSDKCallback<BranelinSDKLoginResult> {
    /**
     * These captured values are reused by the nested callbacks: the phone and extra feed the
     * follow-up request, and resetPasswordView is removed once login finishes.
     */
    final String val$extra;
    final String val$finalPhone;
    final View val$resetPasswordView;
    final LoginAccountCenterUI this$0;

    LoginAccountCenterUI$31(LoginAccountCenterUI this$0, String str, String str2, View view) {
        this.this$0 = this$0;
        this.val$finalPhone = str;
        this.val$extra = str2;
        this.val$resetPasswordView = view;
    }

    public void success(BranelinSDKLoginResult result) {
        this.this$0.removeLoadingView(this.this$0.getActivity());
        BranelinSDKAccessToken accessToken = result.getAccessToken();
        if (StringUtil.isBlank(accessToken.getUserVerifyResult().getUid())) {
            this.this$0.checkEnterActiveCode(accessToken, new LoginAccountCenterUI$31$1(this, accessToken));
        } else {
            this.this$0.showToastViewWithView("该手机号已经注册过，请登录!");
        }
    }

    public void failure(BranelinSDKError error) {
        this.this$0.removeLoadingView(this.this$0.getActivity());
    }
}
