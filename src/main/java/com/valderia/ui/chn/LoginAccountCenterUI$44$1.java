/*
 * Handles the reply to the login request built from the four typed code characters. Success hides
 * the keyboard and the loading view, then checks ActiveCodeManager. If user verification is
 * needed, it opens active-code entry with LoginAccountCenterUI$44$1$1 as the dismiss listener;
 * otherwise it logs in at once. Failure only clears the loading view.
 */
package com.valderia.ui.chn;

import com.valderia.ui.active_code.ActiveCodeManager;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountCenterUI$44$1 implements BranelinSDKCallback<BranelinSDKLoginResult> {
    final LoginAccountCenterUI$44 this$1;

    LoginAccountCenterUI$44$1(LoginAccountCenterUI$44 this$1) {
        this.this$1 = this$1;
    }

    public void success(BranelinSDKLoginResult result) {
        BranelinSDKAccessToken accessToken = result.getAccessToken();
        ViewUtil.hideKeyboard(this.this$1.this$0.getActivity());
        this.this$1.this$0.removeLoadingView(this.this$1.this$0.getActivity());
        if (ActiveCodeManager.getInstance().isNeedUserVerify()) {
            // The phone and auth code are read from this token now and captured, because the
            // follow-up request is only built when the entry closes.
            String authCode = accessToken.getUserVerifyResult().getAuthCode();
            this.this$1.this$0.checkEnterActiveCode(accessToken, new LoginAccountCenterUI$44$1$1(this, accessToken.getUserVerifyResult().getPhoneNum(), authCode));
            return;
        }
        this.this$1.this$0.loginSucc(accessToken, BranelinSDKAccountType.Mobile);
        this.this$1.this$0.removeView(this.this$1.val$view);
    }

    public void failure(BranelinSDKError error) {
        this.this$1.this$0.removeLoadingView(this.this$1.this$0.getActivity());
    }
}
