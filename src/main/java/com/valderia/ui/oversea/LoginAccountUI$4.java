/*
 * A map created with one entry, key "priorityLoginType" set to the login type given at
 * construction, which also keeps its owning LoginAccountUI.
 */
package com.valderia.ui.oversea;

import java.util.HashMap;

class LoginAccountUI$4 extends HashMap {
        final LoginAccountUI this$0;
        final String val$loginType;
        
        LoginAccountUI$4(final LoginAccountUI ui, final String loginType) {
            this.this$0 = ui;
            this.val$loginType = loginType;
            this.put("priorityLoginType", loginType);
        }
    }
