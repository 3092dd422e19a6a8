/*
 * Wraps a guest identifier as a login account: the same uuid serves as both account id and token,
 * and the login parameters carry the device's Android id under "device_id" when one is available.
 */
package com.branelin.sdk.login.visitor;

import android.content.Context;

import com.valderia.core.utils.device.FingerInfo;
import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc  : 游客模式账户
 */
public class VisitorAccount extends BaseAdditionAccount<String> {
    private Context context;
    private String uuid;

    public VisitorAccount (Context context, String uuid) {
        this.context = context;
        this.uuid = uuid;
    }

    @Override
    public AccountType getAccountType () {
        return AccountType.ACCOUNT_TYPE_VISITOR;
    }

    @Override
    public String getAccountToken () {
        // Same value as getAccountId, since a guest has no separate credential.
        return uuid;
    }

    @Override
    public JSONObject getLoginParams () {
        JSONObject params = new JSONObject();
        // If the Android id is null, the empty object created above is returned, so callers get an
        // object without "device_id" rather than null.
        String android_id = FingerInfo.getFinger(context).getAndroid_id(context);
        if(android_id != null){ //android_id可用
            params = new JSONObject();
            try {
                params.put("device_id",android_id); //获取登录所需参数
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return params;
    }

    @Override
    public String getAccountId () {
        return uuid;
    }

    @Override
    public String getAuthorizeType () {
        return "TOURIST_AUTH";
    }

    @Override
    public String getNickName () {
        return null;
    }
}
