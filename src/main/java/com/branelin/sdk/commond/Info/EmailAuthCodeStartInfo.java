package com.branelin.sdk.commond.Info;

import android.content.Context;

/**
 * Start info of the email jobs: fetch a code, log in or link with code or password, reset the
 * password. bonus is "1" when the email link earns the link bonus.
 */
public class EmailAuthCodeStartInfo extends SingleLoginTypeStartInfo {
    private String email;
    private String code;
    private String password;
    private String bonus;

    public EmailAuthCodeStartInfo(Context context, boolean createAccount, String activeCode, String email, String bonus) {
        super(context, createAccount, activeCode);
        this.email = email;
        this.bonus = bonus;
    }

    public String getEmail() {
        return email;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }
}
