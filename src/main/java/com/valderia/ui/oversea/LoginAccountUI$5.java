/*
 * Handles a Facebook login result in the same way as LoginAccountUI$3. On success it removes the
 * loading view, then the view given at construction, and completes login with the Facebook account
 * type. On failure it removes the loading view. It shows a blocked-account popup, with a null
 * dismiss listener, only when the domain code is 5202; other errors stay silent here.
 */
package com.valderia.ui.oversea;

import android.view.View;

import com.valderia.ui.R;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountUI$5 implements BranelinSDKCallback<BranelinSDKLoginResult> {
        
        final LoginAccountUI this$0;
        final View val$view;
        
        LoginAccountUI$5(final LoginAccountUI ui, final View view) {
            this.this$0 = ui;
            this.val$view = view;
        }

        @Override
        public void success(final BranelinSDKLoginResult loginResult) {
            this.this$0.removeLoadingView(this.this$0.getActivity());
            this.this$0.removeView(this.val$view);
            this.this$0.loginSucc(loginResult.getAccessToken(), BranelinSDKAccountType.Facebook, this.this$0.getActivity().getString(R.string.uicore_Login_uccess));
        }
        
        @Override
        public void failure(final BranelinSDKError branelinSDKError) {
            this.this$0.removeLoadingView(this.this$0.getActivity());
            if (5202 == branelinSDKError.getDomainCode()) {
                final LoginAccountUI ui = this.this$0;
                ui.showPopView(ui.getActivity().getString(R.string.uicore_Your_account_has_been_blocked), this.this$0.getActivity().getString(R.string.uicore_confirm), null);
            }
        }
    }
