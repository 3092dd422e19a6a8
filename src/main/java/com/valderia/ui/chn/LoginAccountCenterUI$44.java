/*
 * Mirrors an edited text into four code cells and logs in by phone once a full code is typed. Each
 * edit spreads the text one character per cell, resets and re-marks the cell backgrounds, and
 * rebuilds the code from the cells' text. When the conditions below hold, it sends a
 * LoginWithMobileRequest for the first entry of the captured phones array and hands the reply to
 * LoginAccountCenterUI$44$1.
 */
package com.valderia.ui.chn;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.valderia.core.utils.text.StringUtil;
import com.valderia.ui.R;
import com.valderia.ui.active_code.ActiveCodeManager;
import com.branelin.authcore.info.LoginWithMobileRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class LoginAccountCenterUI$44 implements TextWatcher {
    final TextView[] val$codeViews;
    final TextView val$getSMSCodeView;
    final String[] val$phones;
    final LoginAccountCenterUI this$0;
    final View val$view;

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    LoginAccountCenterUI$44(LoginAccountCenterUI this$0, TextView[] textViewArr, TextView textView, String[] strArr, View view) {
        this.this$0 = this$0;
        this.val$codeViews = textViewArr;
        this.val$getSMSCodeView = textView;
        this.val$phones = strArr;
        this.val$view = view;
    }

    public void afterTextChanged(Editable s) {
        String code = "";
        // Padding gives every code cell a character, blank where nothing was typed yet
        List<String> listItem = new ArrayList(Arrays.asList((s + "     ").split("")));
        // This drops a blank leading element so that index 0 holds the first typed character. The
        // padding still leaves at least four elements.
        if (StringUtil.isBlank((String) listItem.get(0))) {
            listItem.remove(0);
        }
        // Only the first four characters reach the cells and the code, so "12345" yields "1234".
        // Typing "12" yields "12" plus two spaces, whose trimmed length of 2 sends no request.
        for (int i = 0; i < 4; i++) {
            this.val$codeViews[i].setText((CharSequence) listItem.get(i));
            this.val$codeViews[i].setBackground(this.this$0.getActivity().getDrawable(R.drawable.shape_b0b0b0_w1_r10));
            code = code + this.val$codeViews[i].getText().toString();
        }
        // Cell 0 is always marked with shape_43c9c9_w1_r10. Each non-blank cell among the first
        // three marks itself and the next cell, so for "12" cells 0, 1 and 2 are marked and cell 3
        // keeps the reset background.
        for (int i2 = 0; i2 < 3; i2++) {
            this.val$codeViews[0].setBackground(this.this$0.getActivity().getDrawable(R.drawable.shape_43c9c9_w1_r10));
            if (!StringUtil.isBlank(this.val$codeViews[i2].getText().toString())) {
                this.val$codeViews[i2].setBackground(this.this$0.getActivity().getDrawable(R.drawable.shape_43c9c9_w1_r10));
                this.val$codeViews[i2 + 1].setBackground(this.this$0.getActivity().getDrawable(R.drawable.shape_43c9c9_w1_r10));
            }
        }
        // A request goes out once all four cells are filled while the SMS-code view shows text;
        // code is sent as built above.
        if (!StringUtil.isBlank(this.val$getSMSCodeView.getText().toString()) && code.trim().length() == 4) {
            this.this$0.addLoadingView(this.this$0.getActivity());
            LoginWithMobileRequest loginWithMobileRequest = new LoginWithMobileRequest(this.val$phones[0], code, true, false);
            loginWithMobileRequest.setCreateAccount(true);
            // The user-verify flag comes from ActiveCodeManager, the same check
            // LoginAccountCenterUI$44$1 makes on success.
            loginWithMobileRequest.setUserVerify(ActiveCodeManager.getInstance().isNeedUserVerify());
            if (this.this$0.loginService != null) {
                this.this$0.loginService.loginWithMobile(this.this$0.getActivity(), loginWithMobileRequest, new LoginAccountCenterUI$44$1(this));
            }
        }
    }
}
