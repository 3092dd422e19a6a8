/*
 * Turns the channel login result string into an account and hands its openId, unionId and
 * authorization code back as login parameters. fromJson is the only creator shown, so its parsed
 * fields are what every getter later reads. The account type and authorize type are not stored but
 * recomputed from the configured final distributor on each call.
 */
package com.branelin.sdk.login.market_group;

import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.app.AppUtils;
import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketGroupAccount extends BaseAdditionAccount<String>{

    private String openId;
    private String unionId;
    private String authorizationCode; //授权


    @Override
    public AccountType getAccountType() {
        // The distributor is read from config on every call; only an exact match of the literal
        // picks the HMS type, and a null or any other value falls to unknown because equals is
        // called on the literal.
        String finalDistributor = SDKConfigManager.getInstance().getFinalDistributor(AppUtils.getApp());
        if ("HUAWEI_CN".equals(finalDistributor)) {
            return AccountType.ACCOUNT_TYPE_HMS;
        }else {
            return AccountType.ACCOUNT_TYPE_UNKNOW;
        }
    }

    @Override
    public JSONObject getLoginParams() {
        // The authorization code goes out under the key "code", not under the name it was parsed
        // from.
        JSONObject params = new JSONObject();
        try {
            params.put("openId", openId);
            params.put("unionId", unionId);
            params.put("code", authorizationCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public String getAccountId() {
        return openId;
    }

    @Override
    public String getAccountToken() {
        // This account carries no token, so an empty string is always returned.
        return "";
    }

    @Override
    public String getNickName() {
        // Nickname and account id are both the openId.
        return openId;
    }

    @Override
    public String getAuthorizeType() {
        String finalDistributor = SDKConfigManager.getInstance().getFinalDistributor(AppUtils.getApp());
        if ("HUAWEI_CN".equals(finalDistributor)) {
            return "HUAWEI_AUTH";
        }else {
            return "DEVICE_AUTH";
        }
    }


    public static MarketGroupAccount fromJson(String result) {
        MarketGroupAccount account = new MarketGroupAccount();
        try {
            // Any parse failure is swallowed, and the account is returned with its fields still
            // null.
            JSONObject object = new JSONObject(result);
            // optString yields an empty string for a missing key, so a parsed result never leaves
            // these fields null.
            account.openId = object.optString("openId");
            account.unionId = object.optString("unionId");
            account.authorizationCode = object.optString("authorizationCode");
        } catch (Exception e) {
        }
        return  account;
    }
}
