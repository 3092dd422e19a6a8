/*
 * Holds the result of a WeChat authorization for the shared addition-account login flow. The
 * constructor keeps the authorization code and device id, and passes the force-link flag,
 * user-verify flag and auth code to the base class. The login parameters expose only the code.
 */
package com.branelin.sdk.login.wechat;

import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatAccount extends BaseAdditionAccount<String> {

    private String code;
    private String puid;

    public WeChatAccount(String code, boolean isForceLink, boolean userVerify, String authCode, String puid) {
        this.code = code;
        this.puid = puid;
        setForceLink(isForceLink);
        setUserVerify(userVerify);
        setAuthCode(authCode);
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_WECHAT;
    }

    @Override
    public JSONObject getLoginParams() {
        JSONObject params = new JSONObject();
        // When code is null the result is an empty object. The login task produces a null code on
        // its auth-code shortcut.
        if (code != null) {
            params = new JSONObject();
            try {
                params.put("code", code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    @Override
    public String getAuthorizeType() {
        return "WECHAT_AUTH";
    }

    @Override
    public String getAccountId() {
        // The account id is the device puid supplied by the manager, not an id returned by WeChat.
        return puid;
    }

    @Override
    public String getNickName() {
        return "";
    }

    @Override
    public String getAccountToken() {
        return "";
    }

    public String getCode() {
        return code;
    }
}
