/*
 * Holds a vivo login result: the auth token and an app user id, plus a process-wide app id set
 * through setAppId. getLoginParams packages the token and that app id for login, and returns null
 * when the token is null or empty.
 */
package com.branelin.sdk.login.vivoNet;

import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc  :Vivo联网用户
 */
public class VivoNetAccount extends BaseAdditionAccount<String> {
    String token; //登循证
    String id; //app的用户id

    /**
     * Static, so setAppId affects every instance; if it is not set before getLoginParams, "appId"
     * is sent as an empty string.
     */
    static String appid = "";
    public VivoNetAccount (String token,String id) {
        this.token = token;
        this.id = id;
    }

    public static String getAppId(){
        return appid;
    }

    public static void setAppId(String appId){
        appid = appId;
    }

    @Override
    public String getAccountId () {
        return id;
    }

    @Override
    public AccountType getAccountType () {
        return AccountType.ACCOUNT_TYPE_VIVO_NET;
    }

    @Override
    public JSONObject getLoginParams () {
        JSONObject params = null;
        // A null or empty token yields null rather than an empty object, so callers must handle a
        // null result.
        if (token != null && token.length() > 0) {
            params = new JSONObject();
            try {
                params.put("authtoken", token); //获取登录所需参数
                params.put("appId",appid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return params;
    }

    @Override
    public String getAccountToken () {
        return token;
    }

    @Override
    public String getAuthorizeType () {
        return "VIVO_NET_AUTH";
    }

    @Override
    public String getNickName () {
        return null;
    }
}
