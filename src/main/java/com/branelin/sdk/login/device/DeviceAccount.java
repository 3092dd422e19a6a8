/*
 * Represents a login by device identifier. The id and token are both that identifier, the nickname
 * is null, and no extra login parameters are added.
 */
package com.branelin.sdk.login.device;

import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONObject;

public class DeviceAccount extends BaseAdditionAccount<String> {
    String deviceId = null;

    public DeviceAccount(String deviceId){
        this.deviceId = deviceId;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_DEVICE;
    }

    /**
     * 获取主账号ID
     * @return String
     */
    @Override
    public String getAccountId() {
        return deviceId;
    }

    /**
     * 账号的标识信息，如微信的ticket，FB的签名等
     * @return String
     */
    @Override
    public String getAccountToken() {
        return deviceId;
    }

    /**
     * 获取昵称
     * @return String
     */
    @Override
    public String getNickName() {
        return null;
    }

    @Override
    public JSONObject getLoginParams() {
        // Always an empty object, because the identifier is exposed only through getAccountId and
        // getAccountToken.
        return new JSONObject();
    }
}
