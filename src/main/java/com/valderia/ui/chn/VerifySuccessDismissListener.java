/*
 * Completes login once the activation-success popup is dismissed, reaching the shared UI through
 * three parent links.
 */
package com.valderia.ui.chn;

import com.branelin.sdk.special_popup.BasePopup;

class VerifySuccessDismissListener implements BasePopup.OnDismissListener{

    final LoginWithMobileCallback parent;

    VerifySuccessDismissListener(LoginWithMobileCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onDismiss() {
        this.parent.parent.parent.ui.loginSucc();
    }
};
