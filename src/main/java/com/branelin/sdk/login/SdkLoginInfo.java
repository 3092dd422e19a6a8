package com.branelin.sdk.login;

import org.json.JSONObject;

/**
 * What the SDK server needs to log in or verify an account: type, id, auth method and its params.
 */
public interface SdkLoginInfo {
    String getAuthorizeType();

    JSONObject getLoginParams();

    String getAccountId();

    BaseAdditionAccount.AccountType getAccountType();
}
