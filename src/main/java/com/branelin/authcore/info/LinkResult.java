package com.branelin.authcore.info;

import com.IPublic;
import com.branelin.authcore.BranelinSDKAccessToken;

/**
 * Result of a link: the access token of the current account after the link.
 */
public class LinkResult implements IPublic {
    private final BranelinSDKAccessToken accessToken;

    public LinkResult(BranelinSDKAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public BranelinSDKAccessToken getAccessToken() {
        return accessToken;
    }
}
