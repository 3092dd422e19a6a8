/*
 * Completes a mobile login after the activation-success popup closes. It passes the kept token to
 * loginSucc as a Mobile account and removes the view captured by LoginAccountCenterUI$44.
 */
package com.valderia.ui.chn;

import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.sdk.special_popup.BasePopup;

class LoginAccountCenterUI$44$1$1$1$1 implements BasePopup.OnDismissListener {
    final LoginAccountCenterUI$44$1$1$1 this$4;
    final BranelinSDKAccessToken val$accessToken;

    LoginAccountCenterUI$44$1$1$1$1(LoginAccountCenterUI$44$1$1$1 this$4, BranelinSDKAccessToken branelinSDKAccessToken) {
        this.this$4 = this$4;
        this.val$accessToken = branelinSDKAccessToken;
    }

    public void onDismiss() {
        // Unlike the reset-password path, nothing is saved to HistoryAccount here.
        this.this$4.this$3.this$2.this$1.this$0.loginSucc(this.val$accessToken, BranelinSDKAccountType.Mobile);
        this.this$4.this$3.this$2.this$1.this$0.removeView(this.this$4.this$3.this$2.this$1.val$view);
    }
}
