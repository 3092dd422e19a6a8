// Stand-in for HMS Account Kit (com.huawei.hms:hwid, not on Maven Central).
package com.huawei.hms.support.account.request;

/**
 * Copies the base flags, and each setter turns one flag on. The carrier-id flag is passed on to
 * createParams, but AccountAuthParams has no getter for it.
 */
public class AccountAuthParamsHelper {
    private boolean email;
    private boolean authorizationCode;
    private boolean carrierId;

    public AccountAuthParamsHelper(AccountAuthParams base) {
        this.email = base.email;
        this.authorizationCode = base.authorizationCode;
        this.carrierId = base.carrierId;
    }

    public AccountAuthParamsHelper setEmail() {
        email = true;
        return this;
    }

    public AccountAuthParamsHelper setAuthorizationCode() {
        authorizationCode = true;
        return this;
    }

    public AccountAuthParamsHelper setCarrierId() {
        carrierId = true;
        return this;
    }

    public AccountAuthParams createParams() {
        return new AccountAuthParams(email, authorizationCode, carrierId);
    }
}
