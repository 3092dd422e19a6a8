/*
 * Holds an account name and password to link to the current login.
 */
package com.branelin.authcore.info;

/**
 * Links an account and password to the current login.
 */
public class LinkWithAccountRequest extends LinkRequest {
    private String account;
    private String password;
    private boolean customAccount;

    public LinkWithAccountRequest(String account, String password, boolean customAccount) {
        // Fixed to no forced link and no auth code; bonus stays null in this subclass.
        super(false, null);
        this.account = account;
        this.password = password;
        this.customAccount = customAccount;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public boolean isCustomAccount() {
        return customAccount;
    }
}
