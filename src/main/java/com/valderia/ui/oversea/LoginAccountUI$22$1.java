/*
 * Dismiss listener given to the blocked-account popup by LoginAccountUI$22. Its onDismiss body is
 * empty, so nothing runs from it when the popup closes.
 */
package com.valderia.ui.oversea;

import com.valderia.ui.listener.UIDismissListener;

class LoginAccountUI$22$1 implements UIDismissListener {
        final LoginAccountUI$22 this$1;
        
        LoginAccountUI$22$1(final LoginAccountUI$22 outer) {
            this.this$1 = outer;
        }
        
        @Override
        public void onDismiss(final Object paramObject) {
        }
    }
