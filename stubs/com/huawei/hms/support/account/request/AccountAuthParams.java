// Stand-in for HMS Account Kit (com.huawei.hms:hwid, not on Maven Central): what a sign-in asks for.
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM = new AccountAuthParams(false, false, false);

    final boolean email;
    final boolean authorizationCode;
    final boolean carrierId;

    AccountAuthParams(boolean email, boolean authorizationCode, boolean carrierId) {
        this.email = email;
        this.authorizationCode = authorizationCode;
        this.carrierId = carrierId;
    }

    public boolean isEmail() {
        return email;
    }

    public boolean isAuthorizationCode() {
        return authorizationCode;
    }
}
