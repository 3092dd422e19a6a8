/*
 * Holds one mobile-number login in one of three modes (one-click token, SMS code or password) and
 * derives from it the account id, authorize type and login parameters. A non-blank auth code from
 * the base class switches the id to the phone number and the parameters to the password alone. All
 * state is set once by the package-private constructor, which also passes forceLogin, userVerify
 * and authCode to the base class.
 */
package com.branelin.sdk.login.mobile;

import android.text.TextUtils;

import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileAccount extends BaseAdditionAccount<String> {

    private String phoneNumber;

    // 一键登录返回的token
    private String token;

    private String code;

    private String password;

    // 是否是一键登录返回的数据
    private boolean oneKey;

    /**
     * The forceLogin argument is stored through setForceLink.
     */
    MobileAccount(boolean oneKey, String phone, String code, String password, String token, boolean forceLogin, boolean userVerify, String authCode){
        this.token = token;
        this.phoneNumber = phone;
        this.code = code;
        this.oneKey = oneKey;
        this.password = password;
        setForceLink(forceLogin);
        setUserVerify(userVerify);
        setAuthCode(authCode);
    }

    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_MOBILE;
    }

    @Override
    public String getAccountId() {
        if (StringUtil.isBlank(getAuthCode())) {
            // Example: with a blank auth code, oneKey true gives the token as id and oneKey false
            // gives the phone; with any auth code the phone is always used.
            return oneKey? token: phoneNumber;
        }else {
            return phoneNumber;
        }
    }

    @Override
    public String getAccountToken() {
        // Only a null token falls back to the phone number; an empty token is returned as it is.
        return token == null ? phoneNumber : token;
    }

    @Override
    public String getAuthorizeType() {
        // The order decides the type: oneKey wins even when a code is present, and with neither
        // the password type is returned; the auth code plays no part here.
        if (oneKey){
            return "MOBILE_ONE_CLICK_AUTH";
        }
        if (!StringUtil.isBlank(code)){
            return "MOBILE_AUTH";
        }
        return "MOBILE_PASSWORD_AUTH";
    }

    @Override
    public JSONObject getLoginParams() {
        JSONObject params = new JSONObject();
        if (StringUtil.isBlank(getAuthCode())) {
            if (oneKey) {
                try {
                    // One-click login sends only the access token.
                    params.put("access_token", token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Code and password are checked separately, so both, one or neither may be sent.
                if (!StringUtil.isBlank(code)) {
                    try {
                        params.put("code", code);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (!StringUtil.isBlank(password)) {
                    try {
                        // The password is never sent raw: it is replaced by the MD5 of the
                        // password followed by a fixed suffix.
                        String passwordStr = MD5Util.getMD5String(password + "YOUR_PASSWORD_SALT");
                        params.put("password", passwordStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The phone number goes out only when user verification is set.
                if (isUserVerify()){
                    try {
                        params.put("phoneNum", phoneNumber);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else {
            //本机号码授权登录加密密码处理
            if (!TextUtils.isEmpty(password)){
                try {
                    // Same salted MD5 as the non-auth-code path; nothing else is sent here.
                    String encryptPassword = MD5Util.getMD5String(password + "YOUR_PASSWORD_SALT");
                    params.put("password", encryptPassword);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return params;
    }

    @Override
    public String getNickName() {
        // No nickname is held, so this is always null.
        return null;
    }
}
