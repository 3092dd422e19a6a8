/*
 * Handles a Facebook login result for LoginAccountUI. It keeps the Facebook login view it was
 * created with. On success it removes that view, then the loading view, then completes login with
 * the Facebook account type and the success text. On failure it removes the loading view. Only
 * domain code 5202 produces feedback from here: a blocked-account popup with a confirm button.
 * Other errors show nothing from this callback.
 */
package com.valderia.ui.oversea;

import android.view.View;

import com.valderia.ui.R;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountUI$22 implements BranelinSDKCallback<BranelinSDKLoginResult> {

        final LoginAccountUI this$0;
        final View val$login_fb_ui;
        
        LoginAccountUI$22(final LoginAccountUI ui, final View loginFbView) {
            this.this$0 = ui;
            this.val$login_fb_ui = loginFbView;
        }

        @Override
        public void success(final BranelinSDKLoginResult loginResult) {
            // The Facebook login view is removed before loginSucc runs, so the screen no longer
            // holds it when login completes.
            this.this$0.removeView(this.val$login_fb_ui);
            this.this$0.removeLoadingView(this.this$0.getActivity());
            this.this$0.loginSucc(loginResult.getAccessToken(), BranelinSDKAccountType.Facebook, this.this$0.getActivity().getString(R.string.uicore_Login_uccess));
        }
        
        @Override
        public void failure(final BranelinSDKError branelinSDKError) {
            this.this$0.removeLoadingView(this.this$0.getActivity());
            if (5202 == branelinSDKError.getDomainCode()) {
                final LoginAccountUI ui = this.this$0;
                ui.showPopView(ui.getActivity().getString(R.string.uicore_Your_account_has_been_blocked), this.this$0.getActivity().getString(R.string.uicore_confirm), new LoginAccountUI$22$1(this));
            }
        }
    }
