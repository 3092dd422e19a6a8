/*
 * Turns an EmailAuthCodeStartInfo into an email login. The email is the id, the token and the
 * email. The constructor copies the user-verify flag and the auth code into the base class, and
 * getLoginParams reads them back through isUserVerify and getAuthCode, so those inherited values
 * choose which of code, email and password are sent. getAuthorizeType chooses code or password
 * authorization only by whether a code is present.
 */
package com.branelin.sdk.login.email;

import android.text.TextUtils;

import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.sdk.commond.Info.EmailAuthCodeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailAccount extends BaseAdditionAccount<String> {
    private EmailAuthCodeStartInfo startInfo;

    /**
     * startInfo must be non-null, because it is read right here.
     */
    public EmailAccount(EmailAuthCodeStartInfo startInfo) {
        this.startInfo = startInfo;
        setUserVerify(startInfo.isUserVerify());
        setAuthCode(startInfo.getAuthCode());
    }

    /**
     * 获取主账号ID（邮箱）
     *
     * @return String
     */
    @Override
    public String getAccountId() {
        return startInfo.getEmail();
    }

    /**
     * 账号的标识信息，如微信的ticket，FB的签名等
     *
     * @return String
     */
    @Override
    public String getAccountToken() {
        return startInfo.getEmail();
    }

    /**
     * 账号类型
     *
     * @return AccountType
     */
    @Override
    public AccountType getAccountType() {
        return AccountType.ACCOUNT_TYPE_EMAIL;
    }

    /**
     * 获取昵称
     *
     * @return String
     */
    @Override
    public String getNickName() {
        return null;
    }

    @Override
    public JSONObject getLoginParams() {
        JSONObject params = new JSONObject();
        // Without an auth code, the code is always sent, followed by either the email (user
        // verify) or the hashed password. With an auth code, only the hashed password is sent. For
        // example, a blank auth code, user verify false and password "abc" give the code plus the
        // MD5 of "abc" with the suffix.
        if (StringUtil.isBlank(getAuthCode())) {
            try {
                params.put("code", startInfo.getCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (isUserVerify()) {
                try {
                    params.put("email", startInfo.getEmail());
                } catch (JSONException e) {
                }
            } else {
                if (!StringUtil.isBlank(startInfo.getPassword())) {
                    try {
                        // Hashed with the same fixed suffix as the account login.
                        params.put("password", MD5Util.getMD5String(startInfo.getPassword() + "YOUR_PASSWORD_SALT"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (!StringUtil.isBlank(startInfo.getPassword())) {
            try {
                params.put("password", MD5Util.getMD5String(startInfo.getPassword() + "YOUR_PASSWORD_SALT"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            // Bonus is added in every branch whenever it is non-null and non-empty.
            if (!TextUtils.isEmpty(startInfo.getBonus())) {
                params.put("bonus", startInfo.getBonus());
            }
        } catch (Exception e) {
        }

        return params;
    }

    @Override
    public String getEmail() {
        return startInfo.getEmail();
    }

    /**
     * 获取统一认证的身份类型
     */
    @Override
    public String getAuthorizeType() {
        // Depends only on the code; the auth code that steers getLoginParams plays no part here.
        return !StringUtil.isBlank(startInfo.getCode()) ? "EMAIL_CODE_AUTH" : "EMAIL_PASSWORD_AUTH";
    }
}
