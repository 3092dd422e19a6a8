package com.branelin.authcore.info;

import com.IPublic;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKCoreInternal;

/**
 * Base for login requests. Every field starts as null or false until a setter is called.
 */
public class BranelinSDKLoginRequest implements IPublic {

    private String authCode;
    private String activeCode;
    private boolean userVerify;
    private boolean createAccount;

    /**
     * A blank or null activeCode falls back to the SDK-wide activate code. That value is read
     * again on every call rather than stored, so it reflects any later change made in
     * BranelinSDKCoreInternal.
     */
    public String getActiveCode() {
        if (StringUtil.isBlank(activeCode)){
            return BranelinSDKCoreInternal.getInstance().getmActivateCode();
        }
        return activeCode;
    }

    /**
     * Returned exactly as set, with no fallback, so null means no auth code was supplied.
     */
    public String getAuthCode() {
        return authCode;
    }

    public boolean isCreateAccount() {
        return createAccount;
    }

    public boolean isUserVerify() {
        return userVerify;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setCreateAccount(boolean createAccount) {
        this.createAccount = createAccount;
    }

    public void setUserVerify(boolean userVerify) {
        this.userVerify = userVerify;
    }
}
