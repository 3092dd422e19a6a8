package com.branelin.authcore.info;

/**
 * Email login, either with a password or with a code from fetchEmailAuthCode (setCode).
 */
public class LoginWithEmailRequest extends BranelinSDKLoginRequest {
    private String email;
    private String password;
    private String code;

    public LoginWithEmailRequest(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
