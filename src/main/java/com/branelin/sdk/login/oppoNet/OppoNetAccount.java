/*
 * Holds the token and ssoid from a game-center SDK login and hands them to the shared account base
 * as login parameters, account token and account id, with authorize type OPPO_NET_AUTH and no
 * nickname.
 */
package com.branelin.sdk.login.oppoNet;

import com.valderia.core.utils.LogUtil;
import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class OppoNetAccount extends BaseAdditionAccount<String> {
    String token;
    String id;

    public OppoNetAccount(String token,String id) {
        this.token = token;
        this.id = id;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_OPPO_NET;
    }

    @Override
    public String getAccountToken() {
        return token;
    }

    @Override
    public JSONObject getLoginParams() {
        // With a null or empty token no parameters are built and null is returned. A null id makes
        // org.json drop the "ssoid" key instead of storing it.
        if(token!=null && token.length()>0) {
            JSONObject p = new JSONObject();
            try {
                p.put("token", token);
                p.put("ssoid", id);
                LogUtil.e("oppo："+id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return p;
        }else{
            return null;
        }
    }

    @Override
    public String getAuthorizeType() {
        return "OPPO_NET_AUTH";
    }

    @Override
    public String getAccountId() {
        return id;
    }

    @Override
    public String getNickName() {
        return null;
    }
}
