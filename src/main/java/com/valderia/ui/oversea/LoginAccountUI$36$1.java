/*
 * Dismiss listener given to the blocked-account popup by LoginAccountUI$36. Its onDismiss body is
 * empty, so closing the popup triggers nothing from here.
 */
package com.valderia.ui.oversea;

import com.valderia.ui.listener.UIDismissListener;

class LoginAccountUI$36$1 implements UIDismissListener {
        final LoginAccountUI$36 this$1;
        
        LoginAccountUI$36$1(final LoginAccountUI$36 outer) {
            this.this$1 = outer;
        }
        
        @Override
        public void onDismiss(final Object paramObject) {
        }
    }
