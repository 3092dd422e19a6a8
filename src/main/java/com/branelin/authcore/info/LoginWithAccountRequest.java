package com.branelin.authcore.info;

/**
 * Account and password login. customAccount marks a game-chosen login name rather than the
 * SDK's own account; email is optional.
 */
public class LoginWithAccountRequest extends BranelinSDKLoginRequest {
    private String account;
    private String password;
    private boolean customAccount;
    private String email;

    public LoginWithAccountRequest(String account, String password, boolean customAccount) {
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
