/*
 * Finishes a mobile login once the activation-success popup is dismissed. It passes the kept token
 * to loginSucc as a Mobile account, records the phone number with HistoryAccount and takes the
 * reset-password view off screen.
 */
package com.valderia.ui.chn;

import com.valderia.ui.utils.HistoryAccount;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.sdk.special_popup.BasePopup;

class LoginAccountCenterUI$31$1$1$1 implements BasePopup.OnDismissListener {
    final LoginAccountCenterUI$31$1$1 this$3;
    final BranelinSDKAccessToken val$accessToken;

    LoginAccountCenterUI$31$1$1$1(LoginAccountCenterUI$31$1$1 this$3, BranelinSDKAccessToken branelinSDKAccessToken) {
        this.this$3 = this$3;
        this.val$accessToken = branelinSDKAccessToken;
    }

    public void onDismiss() {
        // These steps run only after the popup closes, and they match the direct branch of
        // LoginAccountCenterUI$31$1$1.success, so both paths end in the same state.
        this.this$3.this$2.this$1.this$0.loginSucc(this.val$accessToken, BranelinSDKAccountType.Mobile);
        HistoryAccount.saveAccount(this.this$3.this$2.this$1.this$0.getActivity(), this.this$3.this$2.this$1.val$finalPhone, "");
        this.this$3.this$2.this$1.this$0.removeView(this.this$3.this$2.this$1.val$resetPasswordView);
    }
}
