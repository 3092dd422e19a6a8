/*
 * A map created with one entry, "email", copied from the enclosing LoginAccountUI$50's val$email
 * at construction time.
 */
package com.valderia.ui.oversea;

import java.util.HashMap;

class LoginAccountUI$50$1 extends HashMap {
                final LoginAccountUI$50 this$1;
                
                LoginAccountUI$50$1(final LoginAccountUI$50 outer) {
                    this.this$1 = outer;
                    this.put("email", outer.val$email);
                }
            }
