/*
 * Carries a device identifier as the account for the custom service authorize type and sends it as
 * the single device_id login parameter. The identifier is the only data the account holds: token
 * and nickname are null.
 */
package com.branelin.sdk.login.customsvc;

import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomSVCAccount extends BaseAdditionAccount<String> {
    private String device_id;

    public CustomSVCAccount(String device_id) {
        this.device_id = device_id;
    }

    @Override
    public String getAccountId() {
        return device_id;
    }

    @Override
    public String getAuthorizeType() {
        return "CUSTOM_SVC_AUTH";
    }

    @Override
    public String getAccountToken() {
        return null;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_CUSTOM_SVC;
    }

    @Override
    public String getNickName() {
        return null;
    }

    @Override
    public JSONObject getLoginParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            // On Android, putting a null value removes the key instead, so a null device id leaves
            // the object empty.
            jsonObject.put("device_id", device_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
