/*
 * Wraps an account name and password as a login account and turns them into the parameters and
 * authorize type the login flow sends. The account name serves as both id and token, and the
 * nickname is an empty string. getLoginParams and getAuthorizeType both branch on customAccount: a
 * custom account adds its email and a register flag and uses login-name authorization instead of
 * account authorization.
 */
package com.branelin.sdk.login.account_login;

import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountLoginAccount extends BaseAdditionAccount<String> {
    private String account;
    private String password;

    private String email;
    private boolean register;
    private boolean customAccount;

    /**
     * @param account 登录账号；
     * @param password 登录密码；
     * @param email 自定义注册邮箱；
     * @param register 是否自定义注册；
     * @param customAccount 是否为自定义账号；
     */
    public AccountLoginAccount(String account, String password, String email, boolean register ,boolean customAccount){
        this.account = account;
        this.password = password;
        this.email = email;
        this.register = register;
        this.customAccount = customAccount;
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_ACCOUNT;
    }

    /**
     * 获取主账号ID
     * @return String
     */
    @Override
    public String getAccountId() {
        // Id and token both return the raw account name, so for this type they are always equal.
        return account;
    }

    /**
     * 账号的标识信息，如微信的ticket，FB的签名等
     * @return String
     */
    @Override
    public String getAccountToken() {
        return account;
    }

    /**
     * 获取昵称
     * @return String
     */
    @Override
    public String getNickName() {
        // Returns an empty string rather than null, unlike the device and email accounts.
        return "";
    }

    @Override
    public JSONObject getLoginParams() {
        JSONObject params = new JSONObject();
        // A blank password yields an empty object, so no password, email or register entry is
        // sent, even for a custom account.
        if(!StringUtil.isBlank(this.password)) {
            try {
                // The password is sent only as the MD5 of the password with a fixed suffix
                // appended, never as plain text.
                params.put("password", MD5Util.getMD5String(this.password + "YOUR_PASSWORD_SALT"));

                if(customAccount) {
                    params.put("email", email);

                    // Register is sent as the string "1" only when true; when false it is left out
                    // rather than sent as "0".
                    if(register) {
                        params.put("register", "1");
                    }
                }
            } catch(JSONException e) {
            }
        }
        return params;
    }

    /**
     * 获取统一认证的身份类型
     */
    @Override
    public String getAuthorizeType() {
        if(customAccount) {
            return "LOGIN_NAME_PASSWD_AUTH";
        }
        return "ACCOUNT_PASSWD_AUTH";
    }
}
