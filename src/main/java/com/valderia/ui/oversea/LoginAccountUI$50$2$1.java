/*
 * A map created with one entry, "email", taken from val$email two levels out, through
 * LoginAccountUI$50$2 to LoginAccountUI$50.
 */
package com.valderia.ui.oversea;

import java.util.HashMap;

class LoginAccountUI$50$2$1 extends HashMap {
                final LoginAccountUI$50$2 this$2;
                
                LoginAccountUI$50$2$1(final LoginAccountUI$50$2 outer) {
                    this.this$2 = outer;
                    this.put("email", outer.this$1.val$email);
                }
            }
