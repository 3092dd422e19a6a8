/*
 * The dismiss listener given to the blocked-account popup after a failed device login; its
 * onDismiss ignores the argument and does nothing.
 */
package com.valderia.ui.oversea;

import com.valderia.ui.listener.UIDismissListener;

class LoginAccountUI$9$1 implements UIDismissListener {
    final LoginAccountUI$9 this$1;

    LoginAccountUI$9$1(LoginAccountUI$9 outerCallback) {
        this.this$1 = outerCallback;
    }

    @Override
    public void onDismiss(Object obj) {
    }
}
