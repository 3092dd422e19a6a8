/*
 * Builds the parameter map for a failed-registration event, with one entry: "email" mapped to the
 * enclosing callback's captured email.
 */
package com.valderia.ui.oversea;

import java.util.HashMap;

class LoginAccountUI$50$3 extends HashMap {
    final LoginAccountUI$50 this$1;

    LoginAccountUI$50$3(LoginAccountUI$50 outerCallback) {
        this.this$1 = outerCallback;
        put("email", this.this$1.val$email);
    }
}
