/*
 * Provides the retry action for the popup that LoginAccountCenterUI$60$1$1 shows on client code
 * 100010. Dismissing the popup reopens showOneKeyLogin with the nextPage captured by
 * LoginAccountCenterUI$60.
 */
package com.valderia.ui.chn;

import com.valderia.ui.listener.UIDismissListener;

class LoginAccountCenterUI$60$1$1$2 implements UIDismissListener {
    final LoginAccountCenterUI$60$1$1 this$3;

    LoginAccountCenterUI$60$1$1$2(LoginAccountCenterUI$60$1$1 this$3) {
        this.this$3 = this$3;
    }

    public void onDismiss(Object object) {
        this.this$3.this$2.this$1.this$0.showOneKeyLogin(this.this$3.this$2.this$1.val$nextPage);
    }
}
