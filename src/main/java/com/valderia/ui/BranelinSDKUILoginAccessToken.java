/*
 * Holds a login result in the form the UI layer uses and moves it between three shapes.
 * sdkInfo2AccessToke flattens an SDK access token and one chosen linked third-party account into
 * these fields. info2Json writes the fields out as a JSON string, and str2Info reads such a string
 * back. Fields are set only by these static methods; the rest of the class is read-only getters
 * and toString. A JSON round trip keeps the identity, session and time fields but loses the linked
 * account list, showActiveOK and userVerifyResult.
 */
package com.valderia.ui;

import android.content.Context;

import com.valderia.core.service.ISDKLoginProviderService;
import com.valderia.core.service.ServiceManager;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BranelinSDKUILoginAccessToken {
    /**
     * Starts as an empty list, so a token restored by str2Info, which never sets it, reports no
     * linked accounts rather than null.
     */
    private List<BranelinSDKThirdPartyAccount> thirdPartyAccounts = new ArrayList<>();

    private String thirdAccountId;
    private String accountId;
    private String sessionToken;
    private boolean newAccount;
    private String loginType;
    private String nickName;
    private String avatar;
    private int showActiveOK;
    private long regTime;
    /**
     * Like regTime, taken from the SDK token's ext value, then written to and read back from JSON
     * as a long.
     */
    private long firstSeen;

    /**
     * Written to JSON only as its toString text, and only when non-null.
     */
    private BranelinSDKAccessToken.UserVerifyResult userVerifyResult;

    /**
     * Returns null for a null info; otherwise returns the JSON text of every field except the
     * linked account list. Each put has its own try block, so a failure on one key is only logged
     * and the later keys are still written.
     */
    public static String info2Json(BranelinSDKUILoginAccessToken  info){
        String result = null;
        if (info != null){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("accountId",info.accountId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("sessionToken",info.sessionToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("newAccount",info.newAccount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("loginType",info.loginType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("thirdAccountId",info.thirdAccountId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("nickName",info.nickName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("avatar",info.avatar);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("showActiveOK",info.showActiveOK);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("regTime",info.regTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("firstSeen",info.firstSeen);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Unlike the other keys, this one is stored as a display string rather than a
            // structured value, and str2Info has no way to turn it back into a result.
            BranelinSDKAccessToken.UserVerifyResult userVerifyResult = info.userVerifyResult;
            if (userVerifyResult != null) {
                try {
                    jsonObject.put("userVerifyResult", userVerifyResult.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            result = jsonObject.toString();
        }
        return result;
    }

    /**
     * sdkAccessToken and its linked-account and ext-value objects are dereferenced without checks,
     * so all of them must be non-null; context is used only for the login-type lookup.
     */
    public static BranelinSDKUILoginAccessToken sdkInfo2AccessToke(BranelinSDKAccessToken sdkAccessToken, BranelinSDKAccountType lastThirdAccountType,Context context) {
        BranelinSDKUILoginAccessToken accessToken = new BranelinSDKUILoginAccessToken();
        accessToken.thirdPartyAccounts = sdkAccessToken.getLinkedAccount().getAccounts();
        accessToken.accountId = sdkAccessToken.getUid();
        accessToken.sessionToken = sdkAccessToken.getSessionToken();
        accessToken.newAccount = sdkAccessToken.isNew_account();
        accessToken.showActiveOK = sdkAccessToken.getShowActiveOK();
        accessToken.userVerifyResult = sdkAccessToken.getUserVerifyResult();
        accessToken.regTime = sdkAccessToken.getExtValue().getRegtime();
        accessToken.firstSeen = sdkAccessToken.getExtValue().getFirstSeen();

        ISDKLoginProviderService isdkLoginProviderService = ServiceManager.getInstance().getService(ISDKLoginProviderService.class);
        // An explicit type wins; only when it is null is the last login type asked of the
        // registered login service. With no service registered, the type stays null and is passed
        // on as is.
        BranelinSDKAccountType thirdAccountType = lastThirdAccountType;
        if(isdkLoginProviderService != null && thirdAccountType == null) {
            thirdAccountType = isdkLoginProviderService.lastLoginType(context);
        }
        // When no linked account matches the type, loginType, thirdAccountId, nickName and avatar
        // stay null.
        BranelinSDKThirdPartyAccount thirdPartyAccount = sdkAccessToken.getLinkedAccount().getAccountWithType(thirdAccountType);
        if (thirdPartyAccount != null) {
            accessToken.loginType = thirdPartyAccount.getType().getName();
            accessToken.thirdAccountId = thirdPartyAccount.getId();
            accessToken.nickName = thirdPartyAccount.getNickname();
            accessToken.avatar = thirdPartyAccount.getAvatar();
        }

        // A blank or missing nickname falls back to the account id: a matched account with
        // nickname "" and uid "u1", or no matched account at all, ends with nickName "u1".
        if (StringUtil.isBlank(accessToken.nickName)) {
            accessToken.nickName = accessToken.accountId;
        }
        return accessToken;
    }

    /**
     * accountId, sessionToken, newAccount, regTime and firstSeen are required, and a missing key
     * throws JSONException. loginType, thirdAccountId, nickName and avatar may be absent, since
     * info2Json omits null fields, and are then restored as null. showActiveOK and
     * userVerifyResult are not restored and keep 0 and null.
     */
    public static BranelinSDKUILoginAccessToken str2Info(String info) throws JSONException {
        BranelinSDKUILoginAccessToken uiLoginAccessToken = new BranelinSDKUILoginAccessToken();
        // Malformed text makes this throw JSONException before any field is set.
        JSONObject jsonObject = new JSONObject(info);
        uiLoginAccessToken.accountId = jsonObject.getString("accountId");
        uiLoginAccessToken.sessionToken = jsonObject.getString("sessionToken");
        uiLoginAccessToken.newAccount = jsonObject.getBoolean("newAccount");
        uiLoginAccessToken.loginType = jsonObject.optString("loginType", null);
        uiLoginAccessToken.thirdAccountId = jsonObject.optString("thirdAccountId", null);
        uiLoginAccessToken.nickName = jsonObject.optString("nickName", null);
        uiLoginAccessToken.avatar = jsonObject.optString("avatar", null);
        uiLoginAccessToken.regTime = jsonObject.getLong("regTime");
        uiLoginAccessToken.firstSeen = jsonObject.getLong("firstSeen");
        return uiLoginAccessToken;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getFirstSeen() {
        return firstSeen;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getNickName() {
        return nickName;
    }

    public long getRegTime() {
        return regTime;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public int getShowActiveOK() {
        return showActiveOK;
    }

    public String getThirdAccountId() {
        return thirdAccountId;
    }

    /**
     * Returns the field itself rather than a copy, so callers share the stored list.
     */
    public List<BranelinSDKThirdPartyAccount> getThirdPartyAccounts() {
        return thirdPartyAccounts;
    }

    public BranelinSDKAccessToken.UserVerifyResult getUserVerifyResult() {
        return userVerifyResult;
    }

    public boolean isNewAccount() {
        return newAccount;
    }

    @Override
    public String toString() {
        // Includes the linked account list, which info2Json leaves out.
        return "BranelinSDKUILoginAccessToken{" +
                "thirdPartyAccounts=" + thirdPartyAccounts +
                ", thirdAccountId='" + thirdAccountId + '\'' +
                ", accountId='" + accountId + '\'' +
                ", sessionToken='" + sessionToken + '\'' +
                ", newAccount=" + newAccount +
                ", loginType='" + loginType + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", showActiveOK=" + showActiveOK +
                ", regTime=" + regTime +
                ", firstSeen=" + firstSeen +
                ", userVerifyResult=" + userVerifyResult +
                '}';
    }
}
