/*
 * Carries the inputs for linking a phone number to the current account: the number, a verification
 * code, a one-click flag and an optional password. It passes the force-link flag and auth code up
 * to LinkRequest, and toString prints everything except pwd.
 */
package com.branelin.authcore.info;

public class LinkWithMobileRequest extends LinkRequest{

    private String phoneNumber;
    private String code;
    private boolean isOneClick;
    /**
     * Defaults to true, unlike LoginWithMobileRequest, where selCode starts false. Neither
     * constructor here changes it; only setSelCode does.
     */
    private boolean selCode = true;
    /**
     * No constructor sets this; it stays null unless setPwd is called.
     */
    private String pwd;

    public LinkWithMobileRequest(String phoneNumber , String code) {
        // Short form: not one-click, no force-link, and a null auth code.
        super(false ,null);
        this.phoneNumber = phoneNumber;
        this.code = code;
    }

    public LinkWithMobileRequest(boolean isOneClick , String phoneNumber, String code, boolean isForceLink, String authCode) {
        super(isForceLink ,authCode);
        this.isOneClick = isOneClick;
        this.phoneNumber = phoneNumber;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPwd() {
        return pwd;
    }

    public boolean isOneClick() {
        return isOneClick;
    }

    public void setOneClick(boolean oneClick) {
        isOneClick = oneClick;
    }

    public boolean isSelCode() {
        return selCode;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setSelCode(boolean selCode) {
        this.selCode = selCode;
    }

    @Override
    public String toString() {
        // pwd is left out of this string, while the verification code and auth code are printed.
        return "LinkWithMobileRequest{" +
                "phoneNumber='" + phoneNumber + '\'' +
                ", code='" + code + '\'' +
                ", isOneClick=" + isOneClick +
                ", selCode=" + selCode +
                ",force="+isForceLink() +
                ",authCode="+getAuthCode()+
                '}';
    }
}
