/*
 * Handles the result of verifying a stored access token for automatic login. On success it removes
 * the loading view and completes login with the account type the login manager reports as last
 * used, showing the automatic-login text. On failure it checks, in order: domain code 5202 shows
 * the blocked popup; client codes 100009 or 100010 show a poor-network tip tagged "verifyToken";
 * otherwise it starts a fresh device login if BaseView.isOnlyDevice() holds, or shows the login
 * choice popup.
 */
package com.valderia.ui.oversea;

import com.valderia.ui.BaseView;
import com.valderia.ui.R;
import com.valderia.ui.listener.UIDismissListener;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountUI$20 implements BranelinSDKCallback<BranelinSDKAccessToken> {
    final LoginAccountUI this$0;

    LoginAccountUI$20(final LoginAccountUI loginAccountUI) {
        this.this$0 = loginAccountUI;
    }
    
    @Override
    public void success(final BranelinSDKAccessToken accessToken) {
        this.this$0.removeLoadingView(this.this$0.getActivity());
        // The account type is not part of the token callback, so it is asked from the login
        // manager separately before loginSucc.
        final BranelinSDKAccountType lastLoginType = BranelinSDKLoginManager.getInstance().lastLoginType(this.this$0.getActivity());
        final LoginAccountUI ui = this.this$0;
        ui.loginSucc(accessToken, lastLoginType, ui.getActivity().getString(R.string.uicore_Automatically_Login));
    }
    
    @Override
    public void failure(final BranelinSDKError branelinSDKError) {
        // Each failure branch removes the loading view itself, because the device-login branch
        // must keep it visible.
        if (5202 == branelinSDKError.getDomainCode()) {
            this.this$0.removeLoadingView(this.this$0.getActivity());
            final LoginAccountUI ui = this.this$0;
            ui.showPopView(ui.getActivity().getString(R.string.uicore_Your_account_has_been_blocked), this.this$0.getActivity().getString(R.string.uicore_confirm), new UIDismissListener() {
                @Override
                public void onDismiss(final Object paramObject) {
                }
            });
            return;
        }
        if (branelinSDKError.getClientCode() == 100009 || branelinSDKError.getClientCode() == 100010) {
            final LoginAccountUI ui = this.this$0;
            ui.removeLoadingView(ui.getActivity());
            final LoginAccountUI ui1 = this.this$0;
            ui1.show_tips(ui1.getActivity().getString(R.string.uicore_Poor_network_Click_to_retry), "verifyToken");
            return;
        }
        // The loading view is left on screen here. LoginAccountUI$20$2 removes it on either
        // outcome of the device login, so the spinner stays up through both network steps.
        if (BaseView.isOnlyDevice()) {
            final LoginWithDeviceRequest loginWithDeviceRequest = new LoginWithDeviceRequest();
            loginWithDeviceRequest.setCreateAccount(true);
            BranelinSDKLoginManager.getInstance().loginWithDevice(this.this$0.getActivity(), loginWithDeviceRequest, new LoginAccountUI$20$2(this));
        }
        else {
            this.this$0.removeLoadingView(this.this$0.getActivity());
            this.this$0.loginPopView();
        }
    }
}
