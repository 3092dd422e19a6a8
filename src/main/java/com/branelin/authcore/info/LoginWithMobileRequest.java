/*
 * Holds the phone-login inputs on top of the base request's auth code, active code and flags. It
 * offers two constructors, one taking a password and one taking a selCode flag; each leaves the
 * other's field at its default.
 */
package com.branelin.authcore.info;

import com.IPublic;

public class LoginWithMobileRequest extends BranelinSDKLoginRequest implements IPublic {
    private String phoneNumber;
    private String pwd;
    private String code;
    private boolean isOneClickLogin;
    /**
     * Defaults to false and is set only by the second constructor.
     */
    private boolean selCode;

    /**
     * The parameter order is code before password; selCode stays false with this form.
     */
    public LoginWithMobileRequest(String phoneNumber, String code, String psw, boolean isOneClickLogin) {
        this.phoneNumber = phoneNumber;
        this.code = code;
        this.isOneClickLogin = isOneClickLogin;
        this.pwd = psw;
    }

    /**
     * pwd stays null here unless setPwd is called afterwards.
     */
    public LoginWithMobileRequest(String phoneNumber, String code ,boolean selCode ,boolean isOneClickLogin) {
        this.phoneNumber = phoneNumber;
        this.code = code;
        this.selCode = selCode;
        this.isOneClickLogin = isOneClickLogin;
    }

    public String getCode() {
        return code;
    }

    public boolean getIsOneClickLogin() {
        return isOneClickLogin;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPwd() {
        return pwd;
    }

    public boolean getSelCode() {
        return selCode;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
