/*
 * Handles the reply to the follow-up mobile login sent after an active code is entered in the
 * reset-password flow. On success it clears the loading view, then either finishes the login at
 * once or shows ActiveCodeVerifySuccessPopup and leaves the same finishing steps to its dismiss
 * listener. On failure it only clears the loading view.
 */
package com.valderia.ui.chn;

import com.valderia.ui.active_code.ActiveCodeVerifySuccessPopup;
import com.valderia.ui.utils.HistoryAccount;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountCenterUI$31$1$1 implements BranelinSDKCallback<BranelinSDKLoginResult> {
    final LoginAccountCenterUI$31$1 this$2;

    LoginAccountCenterUI$31$1$1(LoginAccountCenterUI$31$1 this$2) {
        this.this$2 = this$2;
    }

    public void success(BranelinSDKLoginResult result) {
        this.this$2.this$1.this$0.removeLoadingView(this.this$2.this$1.this$0.getActivity());
        BranelinSDKAccessToken accessToken = result.getAccessToken();
        // The popup appears only for a new account whose getShowActiveOK() is 1. A new account
        // with 0, or any existing account, logs in directly.
        if (!accessToken.isNew_account() || accessToken.getShowActiveOK() != 1) {
            this.this$2.this$1.this$0.loginSucc(accessToken, BranelinSDKAccountType.Mobile);
            HistoryAccount.saveAccount(this.this$2.this$1.this$0.getActivity(), this.this$2.this$1.val$finalPhone, "");
            this.this$2.this$1.this$0.removeView(this.this$2.this$1.val$resetPasswordView);
        } else {
            new ActiveCodeVerifySuccessPopup(this.this$2.this$1.this$0.getActivity(), new LoginAccountCenterUI$31$1$1$1(this, accessToken)).show();
        }
    }

    public void failure(BranelinSDKError error) {
        this.this$2.this$1.this$0.removeLoadingView(this.this$2.this$1.this$0.getActivity());
    }
}
