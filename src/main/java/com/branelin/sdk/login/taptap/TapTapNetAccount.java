/*
 * Carries what a TapTap login returns (key id, MAC key, avatar, nickname and open id) and exposes
 * the key pair as login parameters under authorize type TAP_TAP_AUTH. A cancelled login is
 * reported as an instance built with the no-argument constructor and setCancel(true), so all of
 * its fields are null. No account token is supplied, so the credentials travel only through
 * getLoginParams.
 */
package com.branelin.sdk.login.taptap;

import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class TapTapNetAccount extends BaseAdditionAccount<String> {
    private String kid;
    private String mac_key;
    private String avatar;
    private String nickName;
    private String openid;
    private boolean cancel;

    public TapTapNetAccount(String kid, String mac_key, String avatar, String nickName, String openid) {
        this.kid = kid;
        this.mac_key = mac_key;
        this.avatar = avatar;
        this.nickName = nickName;
        this.openid = openid;
    }

    public TapTapNetAccount() {
    }

    /**
     * Returns this so it can be chained straight onto construction, as the cancel path of the
     * login task does.
     */
    public TapTapNetAccount setCancel(boolean cancel) {
        this.cancel = cancel;
        return this;
    }

    public boolean isCancel() {
        return cancel;
    }

    @Override
    public JSONObject getLoginParams() {
        // A JSONException is swallowed, so the returned object may lack keys. A null kid or
        // mac_key is left out by put rather than stored.
        JSONObject p = new JSONObject();
        try {
            p.put("kid", kid);
            p.put("mac_key", mac_key);
        } catch (JSONException e) {
        }
        return p;
    }

    @Override
    public String getAuthorizeType() {
        return "TAP_TAP_AUTH";
    }

    @Override
    public String getAccountId() {
        return openid;
    }

    @Override
    public String getNickName() {
        return nickName;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_TAPTAP;
    }


    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getAccountToken() {
        return null;
    }
}
