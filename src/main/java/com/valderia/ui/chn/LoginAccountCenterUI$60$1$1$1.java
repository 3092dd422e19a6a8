/*
 * Finishes the LoginAccountCenterUI$60 login path once the activation-success popup is dismissed,
 * by passing the kept token to loginSucc as a Mobile account. No view is removed and nothing is
 * saved to history.
 */
package com.valderia.ui.chn;

import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.sdk.special_popup.BasePopup;

class LoginAccountCenterUI$60$1$1$1 implements BasePopup.OnDismissListener {
    final LoginAccountCenterUI$60$1$1 this$3;
    final BranelinSDKAccessToken val$accessToken;

    LoginAccountCenterUI$60$1$1$1(LoginAccountCenterUI$60$1$1 this$3, BranelinSDKAccessToken branelinSDKAccessToken) {
        this.this$3 = this$3;
        this.val$accessToken = branelinSDKAccessToken;
    }

    public void onDismiss() {
        this.this$3.this$2.this$1.this$0.loginSucc(this.val$accessToken, BranelinSDKAccountType.Mobile);
    }
}
