/*
 * When a failed mobile login's retry prompt closes, calls showOneKeyLogin with the nextPage held
 * three parent links up.
 */
package com.valderia.ui.chn;

import com.valderia.ui.listener.UIDismissListener;

class RetryLoginDismissListener implements UIDismissListener{

    final LoginWithMobileCallback parent;

    RetryLoginDismissListener(LoginWithMobileCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onDismiss(Object o) {
        this.parent.parent.parent.ui.showOneKeyLogin(parent.parent.parent.nextPage);
    }
};
