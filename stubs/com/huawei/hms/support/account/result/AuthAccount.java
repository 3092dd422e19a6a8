// Stand-in for HMS Account Kit (com.huawei.hms:hwid, not on Maven Central): a signed-in HUAWEI ID.
package com.huawei.hms.support.account.result;

import android.net.Uri;

public class AuthAccount {
    private final String openId;
    private final String unionId;
    private final String displayName;
    private final String accessToken;
    private final String authorizationCode;
    private final String email;

    public AuthAccount(String openId, String unionId, String displayName, String accessToken, String authorizationCode, String email) {
        this.openId = openId;
        this.unionId = unionId;
        this.displayName = displayName;
        this.accessToken = accessToken;
        this.authorizationCode = authorizationCode;
        this.email = email;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Always null in this stub, while the real account gives the user's avatar URI.
     */
    public Uri getAvatarUri() {
        return null;
    }

    /**
     * Always 0 in this stub, even when setCarrierId was asked for.
     */
    public int getCarrierId() {
        return 0;
    }

    /** -1: not disclosed. */
    public int getGender() {
        return -1;
    }
}
