/*
 * Start information for a phone-number login that adds the number, a code, a password and two
 * flags to SingleLoginTypeStartInfo's force flag and type. Only the number is fixed at
 * construction; the others are filled by setters before use.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

public class MobileAuthCodeStartInfo extends SingleLoginTypeStartInfo {
    private String phoneNumber, code, pwd;
    private boolean selCode, isOneClickLogin;

    /**
     * force and type go to the superclass; code and pwd start null, and selCode and
     * isOneClickLogin start false.
     */
    public MobileAuthCodeStartInfo(Context context, boolean force, String type, String mobile) {
        super(context, force, type);
        this.phoneNumber = mobile;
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

    public void setCode(String code) {
        this.code = code;
    }

    public void setIsOneClickLogin(boolean oneClunkLogin) {
        isOneClickLogin = oneClunkLogin;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setSelCode(boolean selCode) {
        this.selCode = selCode;
    }

    /**
     * The string includes the code and password in full, plus the superclass force flag read via
     * isForceLink.
     */
    @Override
    public String toString() {
        return "MobileAuthCodeStartInfo{" +
                "phoneNumber='" + phoneNumber + '\'' +
                ", code='" + code + '\'' +
                ", selCode=" + selCode +
                ", isOneClickLogin=" + isOneClickLogin +
                ", pwd='" + pwd + '\'' +
                ", force=" + isForceLink() +
                '}';
    }

}
