/*
 * Provides the retry action for the popup that LoginAccountCenterUI$60 shows on client code
 * 100010; dismissing it reopens showOneKeyLogin with the captured nextPage.
 */
package com.valderia.ui.chn;

import com.valderia.ui.listener.UIDismissListener;

class LoginAccountCenterUI$60$2 implements UIDismissListener {
    final LoginAccountCenterUI$60 this$1;

    LoginAccountCenterUI$60$2(LoginAccountCenterUI$60 this$1) {
        this.this$1 = this$1;
    }

    public void onDismiss(Object object) {
        this.this$1.this$0.showOneKeyLogin(this.this$1.val$nextPage);
    }
}
