/*
 * Handles the device login that LoginAccountUI$20 starts after token verification fails, and
 * reaches the screen through that enclosing callback. Either outcome removes the loading view,
 * which LoginAccountUI$20 deliberately left showing on this path. A success completes login as a
 * Device account with the login-success text. A failure shows one of three things: a
 * blocked-account popup for domain code 5202, a poor-network tip for client codes 100009 or
 * 100010, or a login-failed tip otherwise. Both tips are tagged "deviceLogin".
 */
package com.valderia.ui.oversea;

import com.valderia.ui.R;
import com.valderia.ui.listener.UIDismissListener;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountUI$20$2 implements BranelinSDKCallback<BranelinSDKLoginResult> {
        final LoginAccountUI$20 this$1;
        
        LoginAccountUI$20$2(final LoginAccountUI$20 outer) {
            this.this$1 = outer;
        }
        
        @Override
        public void success(final BranelinSDKLoginResult loginResult) {
            // this$1.this$0 is the LoginAccountUI held by the enclosing LoginAccountUI$20
            // instance.
            this.this$1.this$0.removeLoadingView(this.this$1.this$0.getActivity());
            this.this$1.this$0.loginSucc(loginResult.getAccessToken(), BranelinSDKAccountType.Device, this.this$1.this$0.getActivity().getString(R.string.uicore_Login_uccess));
        }
        
        @Override
        public void failure(final BranelinSDKError branelinSDKError) {
            this.this$1.this$0.removeLoadingView(this.this$1.this$0.getActivity());
            // As in the other handlers, domain code 5202 is checked first and wins over any client
            // code.
            if (5202 == branelinSDKError.getDomainCode()) {
                final LoginAccountUI ui = this.this$1.this$0;
                ui.showPopView(ui.getActivity().getString(R.string.uicore_Your_account_has_been_blocked), this.this$1.this$0.getActivity().getString(R.string.uicore_confirm), new UIDismissListener() {
                    @Override
                    public void onDismiss(final Object paramObject) {
                    }
                });
            }
            else if (branelinSDKError.getClientCode() != 100009 && branelinSDKError.getClientCode() != 100010) {
                // The tag is "deviceLogin" rather than "verifyToken", because this stage is the
                // fallback device login and not the token check.
                final LoginAccountUI ui = this.this$1.this$0;
                ui.show_tips(ui.getActivity().getString(R.string.uicore_login_failed_Click_to_retry), "deviceLogin");
            }
            else {
                final LoginAccountUI ui = this.this$1.this$0;
                ui.show_tips(ui.getActivity().getString(R.string.uicore_Poor_network_Click_to_retry), "deviceLogin");
            }
        }
    }
