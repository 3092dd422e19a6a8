/*
 * Handles the first step of email registration, where the user-verify uid in the result decides
 * whether the email is still free. A blank uid starts a second loginWithEmail call with
 * createAccount set and the returned authCode, and LoginAccountUI$50$2 handles its outcome. A
 * non-blank uid closes the loading view, shows an already-registered toast and logs fail_register.
 * A failure also closes loading and logs fail_register.
 */
package com.valderia.ui.oversea;

import android.view.View;

import com.valderia.core.utils.text.StringUtil;
import com.valderia.ui.R;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.LoginWithEmailRequest;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountUI$50 implements BranelinSDKCallback<BranelinSDKLoginResult> {
    final LoginAccountUI this$0;
    final String val$code;
    final String val$email;
    final String val$pwd;
    final View val$register;

    /**
     * The arguments arrive in a different order from the field declarations: str is the email,
     * str2 the password, str3 the verification code, and view the register screen that
     * LoginAccountUI$50$2 later removes.
     */
    LoginAccountUI$50(LoginAccountUI loginAccountUI, String str, String str2, String str3, View view) {
        this.this$0 = loginAccountUI;
        this.val$email = str;
        this.val$pwd = str2;
        this.val$code = str3;
        this.val$register = view;
    }

    @Override
    public void success(BranelinSDKLoginResult branelinEmailLoginResult) {
        // A blank uid means the email is not registered yet, so the account can be created
        if (StringUtil.isBlank(branelinEmailLoginResult.getAccessToken().getUserVerifyResult().getUid())) {
            LoginWithEmailRequest emailLoginarguments = new LoginWithEmailRequest(this.val$email, this.val$pwd);
            emailLoginarguments.setCode(this.val$code);
            emailLoginarguments.setCreateAccount(true);
            emailLoginarguments.setAuthCode(branelinEmailLoginResult.getAccessToken().getUserVerifyResult().getAuthCode());
            BranelinSDKLoginManager.getInstance().loginWithEmail(this.this$0.getActivity(), emailLoginarguments, new LoginAccountUI$50$2(this));
            // The loading view stays up on this path, because LoginAccountUI$50$2 removes it once
            // the create-account request answers, whether it succeeds or fails.
            return;
        }
        this.this$0.removeLoadingView(this.this$0.getActivity());
        this.this$0.showToastViewWithView(this.this$0.getActivity().getString(R.string.uicore_this_email_has_register_before_please_log_in));
        BranelinSDKEvents.logCustomEvent("fail_register", new LoginAccountUI$50$1(this));
    }

    @Override
    public void failure(BranelinSDKError branelinEmailLoginError) {
        this.this$0.removeLoadingView(this.this$0.getActivity());
        // The LoginAccountUI$50$3 parameter map carries the email, so the failure event records
        // which address was tried.
        BranelinSDKEvents.logCustomEvent("fail_register", new LoginAccountUI$50$3(this));
    }
}
