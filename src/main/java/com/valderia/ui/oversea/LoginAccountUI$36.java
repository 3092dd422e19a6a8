/*
 * Handles the result of a mobile phone login. It keeps the mobile login view, the phone number,
 * and the TextView showing the selected phone code. On success it removes the loading view and the
 * mobile view, completes login with the Mobile account type, and then stores the number and its
 * phone code in HistoryAccount. On failure it removes the loading view and shows a blocked-account
 * popup only for domain code 5202.
 */
package com.valderia.ui.oversea;

import android.view.View;
import android.widget.TextView;

import com.valderia.ui.R;
import com.valderia.ui.utils.HistoryAccount;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;

class LoginAccountUI$36 implements BranelinSDKCallback<BranelinSDKLoginResult> {
    final LoginAccountUI this$0;
    final View val$oversea_login_mobile;
    final String val$phone;
    final TextView val$ada_listview_itme_tv0;
    
    LoginAccountUI$36(final LoginAccountUI ui, final View loginMobileView, final String phone, final TextView phoneCodeView) {
        this.this$0 = ui;
        this.val$oversea_login_mobile = loginMobileView;
        this.val$phone = phone;
        this.val$ada_listview_itme_tv0 = phoneCodeView;
    }
    
    @Override
    public void success(final BranelinSDKLoginResult loginResult) {
        this.this$0.removeLoadingView(this.this$0.getActivity());
        this.this$0.removeView(this.val$oversea_login_mobile);
        this.this$0.loginSucc(loginResult.getAccessToken(), BranelinSDKAccountType.Mobile, this.this$0.getActivity().getString(R.string.uicore_Login_uccess));
        // The number is saved with a null second argument, so no password goes into history for
        // phone logins.
        HistoryAccount.saveAccount(this.this$0.getActivity(), this.val$phone, null);
        // The phone code is read from the TextView when the callback runs, not when the login
        // started. If the user changes the shown code while the request is pending, the newer text
        // is what gets saved.
        HistoryAccount.savePhoneCode(this.this$0.getActivity(), this.val$phone, this.val$ada_listview_itme_tv0.getText().toString());
    }
    
    @Override
    public void failure(final BranelinSDKError branelinSDKError) {
        this.this$0.removeLoadingView(this.this$0.getActivity());
        if (5202 == branelinSDKError.getDomainCode()) {
            final LoginAccountUI ui = this.this$0;
            ui.showPopView(ui.getActivity().getString(R.string.uicore_Your_account_has_been_blocked), this.this$0.getActivity().getString(R.string.uicore_confirm), new LoginAccountUI$36$1(this));
        }
    }
}
