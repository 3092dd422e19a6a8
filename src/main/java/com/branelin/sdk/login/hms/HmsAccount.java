/*
 * Wraps an HMS AuthAccount returned by sign-in and exposes its identity data through the
 * BaseAdditionAccount accessors: the access token as the token, the open id as the account id, and
 * the display name and avatar as profile fields. The login parameters combine the authorization
 * code, union id and email into one JSON object, and the authorize type is a fixed tag for this
 * provider.
 */
package com.branelin.sdk.login.hms;

import com.huawei.hms.support.account.result.AuthAccount;
import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class HmsAccount extends BaseAdditionAccount<String> {
    /**
     * Stored exactly as passed to the constructor and may be null; the null-checked getters below
     * then return null instead of throwing.
     */
    private final AuthAccount authAccount;

    public HmsAccount(AuthAccount authAccount) {
        this.authAccount = authAccount;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_HMS;
    }

    @Override
    public String getAccountToken() {
        if (authAccount != null) {
            return authAccount.getAccessToken();
        }
        return null;
    }

    @Override
    public JSONObject getLoginParams() {
        // With no account this returns null rather than an empty object, so callers can tell the
        // two cases apart.
        if (authAccount != null) {
            JSONObject loginParams = new JSONObject();
            try {
                loginParams.put("code", authAccount.getAuthorizationCode());
                loginParams.put("unionId", authAccount.getUnionId());
                loginParams.put("email", authAccount.getEmail());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return loginParams;
        }
        return null;
    }

    @Override
    public String getAccountId() {
        if (authAccount != null) {
            return authAccount.getOpenId();
        }
        return null;
    }

    @Override
    public String getNickName() {
        if (authAccount != null) {
            return authAccount.getDisplayName();
        }
        return null;
    }

    @Override
    public String getAvatar() {
        if (authAccount != null) {
            // The avatar URI is checked before toString, so an account without an avatar gives
            // null rather than an exception.
            if (authAccount.getAvatarUri() != null) {
                return authAccount.getAvatarUri().toString();
            }
        }
        return null;
    }

    public AuthAccount getAuthAccount() {
        return authAccount;
    }

    @Override
    public String getEmail() {

        return authAccount.getEmail();
    }
    @Override
    public String getAuthorizeType() {
        // Fixed tag that marks accounts from this manager, independent of any account data.
        return "HUAWEI_AUTH";
    }
}
