package com.branelin.authcore.info;

import com.IPublic;

/**
 * Base of the link requests: force the link over an existing one, an optional auth code, and a
 * bonus marker that LinkWithEmailRequest assigns.
 */
public class LinkRequest implements IPublic {
    private boolean isForceLink;
    private String authCode;
    protected String bonus;

    public LinkRequest(boolean isForceLink, String authCode) {
        this.isForceLink = isForceLink;
        this.authCode = authCode;
    }

    public boolean isForceLink() {
        return isForceLink;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getBonus() {
        return bonus;
    }
}
