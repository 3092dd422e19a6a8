/*
 * Handles the reply to the follow-up login that carries the entered active code. Success clears
 * the loading view, then either logs in and removes the captured view straight away or leaves both
 * steps to the dismiss listener of an ActiveCodeVerifySuccessPopup. Failure only clears the
 * loading view.
 */
package com.valderia.ui.chn;

import com.valderia.ui.active_code.ActiveCodeVerifySuccessPopup;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountCenterUI$44$1$1$1 implements BranelinSDKCallback<BranelinSDKLoginResult> {
    final LoginAccountCenterUI$44$1$1 this$3;

    LoginAccountCenterUI$44$1$1$1(LoginAccountCenterUI$44$1$1 this$3) {
        this.this$3 = this$3;
    }

    public void success(BranelinSDKLoginResult result) {
        this.this$3.this$2.this$1.this$0.removeLoadingView(this.this$3.this$2.this$1.this$0.getActivity());
        BranelinSDKAccessToken accessToken = result.getAccessToken();
        // Example: isNew_account() true with getShowActiveOK() 1 shows the popup, while true with
        // 2 takes this branch.
        if (!accessToken.isNew_account() || accessToken.getShowActiveOK() != 1) {
            this.this$3.this$2.this$1.this$0.loginSucc(accessToken, BranelinSDKAccountType.Mobile);
            this.this$3.this$2.this$1.this$0.removeView(this.this$3.this$2.this$1.val$view);
        } else {
            new ActiveCodeVerifySuccessPopup(this.this$3.this$2.this$1.this$0.getActivity(), new LoginAccountCenterUI$44$1$1$1$1(this, accessToken)).show();
        }
    }

    public void failure(BranelinSDKError error) {
        this.this$3.this$2.this$1.this$0.removeLoadingView(this.this$3.this$2.this$1.this$0.getActivity());
    }
}
