/*
 * Handles a mobile login result whose callback carries a nextPage string. Success clears the
 * loading view; if ActiveCodeManager says user verification is needed, it opens active-code entry
 * with LoginAccountCenterUI$60$1, and otherwise it logs in directly. Failure clears the loading
 * view and picks the next screen by client code and nextPage.
 */
package com.valderia.ui.chn;

import com.valderia.ui.active_code.ActiveCodeManager;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountCenterUI$60 implements BranelinSDKCallback<BranelinSDKLoginResult> {
    final String val$nextPage;
    final LoginAccountCenterUI this$0;

    LoginAccountCenterUI$60(LoginAccountCenterUI this$0, String str) {
        this.this$0 = this$0;
        this.val$nextPage = str;
    }

    public void success(BranelinSDKLoginResult result) {
        this.this$0.removeLoadingView(this.this$0.getActivity());
        BranelinSDKAccessToken accessToken = result.getAccessToken();
        if (ActiveCodeManager.getInstance().isNeedUserVerify()) {
            String authCode = accessToken.getUserVerifyResult().getAuthCode();
            this.this$0.checkEnterActiveCode(accessToken, new LoginAccountCenterUI$60$1(this, accessToken.getUserVerifyResult().getPhoneNum(), authCode));
            return;
        }
        this.this$0.loginSucc(accessToken, BranelinSDKAccountType.Mobile);
    }

    public void failure(BranelinSDKError error) {
        this.this$0.removeLoadingView(this.this$0.getActivity());
        // Client code 101018 stops here with only the loading view cleared.
        if (error.getClientCode() == 101018) {
            return;
        }
        if (error.getClientCode() == 100010) {
            this.this$0.showPopView("网络不佳，请重试", "重试", new LoginAccountCenterUI$60$2(this));
        } else if ("taptap".equals(this.val$nextPage) && this.this$0.taptapEnable()) {
            this.this$0.showTapTapLoginUI();
        } else {
            this.this$0.showLoginPhoneAuthUI();
        }
    }
}
