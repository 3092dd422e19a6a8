/*
 * Handles the outcome of a device login made from LoginAccountUI. Either outcome first removes the
 * loading view. A success then completes login with the Device account type. A failure is reported
 * to the user in one of three ways, chosen by the error's codes. Both retry tips carry the tag
 * "deviceLogin", which show_tips receives alongside the message text.
 */
package com.valderia.ui.oversea;

import com.valderia.ui.R;
import com.valderia.ui.listener.UIDismissListener;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountUI$19 implements BranelinSDKCallback<BranelinSDKLoginResult> {
    final LoginAccountUI this$0;

    LoginAccountUI$19(final LoginAccountUI loginAccountUI) {
        this.this$0 = loginAccountUI;
    }
    
    @Override
    public void success(final BranelinSDKLoginResult loginResult) {
        this.this$0.removeLoadingView(this.this$0.getActivity());
        // The SDK result is unwrapped to its access token before being handed on; the success text
        // is looked up from string resources when the callback runs.
        this.this$0.loginSucc(loginResult.getAccessToken(), BranelinSDKAccountType.Device, this.this$0.getActivity().getString(R.string.uicore_Login_uccess));
    }
    
    @Override
    public void failure(final BranelinSDKError branelinSDKError) {
        this.this$0.removeLoadingView(this.this$0.getActivity());
        // The domain code is tested before the client codes. An error with domain code 5202
        // therefore gets the blocked-account popup even if its client code is 100009 or 100010.
        if (5202 == branelinSDKError.getDomainCode()) {
            final LoginAccountUI ui = this.this$0;
            ui.showPopView(ui.getActivity().getString(R.string.uicore_Your_account_has_been_blocked), this.this$0.getActivity().getString(R.string.uicore_confirm), new UIDismissListener() {
                @Override
                public void onDismiss(final Object paramObject) {
                }
            });
        }
        else if (branelinSDKError.getClientCode() != 100009 && branelinSDKError.getClientCode() != 100010) {
            // Every client code other than 100009 and 100010 lands here. For example, 100011 gets
            // the generic login-failed tip, not the poor-network tip.
            final LoginAccountUI ui = this.this$0;
            ui.show_tips(ui.getActivity().getString(R.string.uicore_login_failed_Click_to_retry), "deviceLogin");
        }
        else {
            final LoginAccountUI ui = this.this$0;
            ui.show_tips(ui.getActivity().getString(R.string.uicore_Poor_network_Click_to_retry), "deviceLogin");
        }
    }
}
