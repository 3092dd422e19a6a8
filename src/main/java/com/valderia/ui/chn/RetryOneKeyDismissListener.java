/*
 * When the retry prompt closes, calls showOneKeyLogin again with the nextPage of the failed
 * attempt.
 */
package com.valderia.ui.chn;

import com.valderia.ui.listener.UIDismissListener;

class RetryOneKeyDismissListener implements UIDismissListener{

    final NextPageLoginCallback parent;

    RetryOneKeyDismissListener(NextPageLoginCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onDismiss(Object o) {
        this.parent.ui.showOneKeyLogin(parent.nextPage);
    }
};
