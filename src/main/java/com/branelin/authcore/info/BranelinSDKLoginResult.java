package com.branelin.authcore.info;

import com.IPublic;
import com.branelin.authcore.BranelinSDKAccessToken;

/**
 * Result of a login: the access token of the account that is now logged in.
 */
public class BranelinSDKLoginResult implements IPublic {
    private final BranelinSDKAccessToken accessToken;

    public BranelinSDKLoginResult(BranelinSDKAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public BranelinSDKAccessToken getAccessToken() {
        return accessToken;
    }
}
