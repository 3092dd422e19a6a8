/*
 * A single-entry HashMap subclass whose constructor stores the given login type under the key
 * "priorityLoginType".
 */
package com.valderia.ui.oversea;

import java.util.HashMap;

class LoginAccountUI$6 extends HashMap {
    final LoginAccountUI this$0;
    final String val$loginType;

    LoginAccountUI$6(LoginAccountUI loginAccountUI, String str) {
        this.this$0 = loginAccountUI;
        this.val$loginType = str;
        put("priorityLoginType", str);
    }
}
