// Stand-in for the TapTap SDK v4 signed-in account (com.taptap.sdk:tap-login is not served by Maven Central).
package com.taptap.sdk.login;

public class TapTapAccount {
    private final String openId;
    private final String name;
    private final String avatar;
    private final AccessToken accessToken;

    public TapTapAccount(String openId, String name, String avatar, AccessToken accessToken) {
        this.openId = openId;
        this.name = name;
        this.avatar = avatar;
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
