/*
 * Carries the inputs for linking an email to the current account: the address, a password and a
 * verification code, plus an optional bonus string. The force-link flag and auth value go to
 * LinkRequest.
 */
package com.branelin.authcore.info;

public class LinkWithEmailRequest extends LinkRequest{

    private String email;
    private String password;
    private String code;

    public LinkWithEmailRequest(String email , String password , String code , String bonus){
        // This constructor never force-links and passes a null auth value to LinkRequest.
        super(false ,null);
        this.email = email;
        this.password = password;
        this.code = code;
        // bonus is an inherited field, assigned here rather than passed to the superclass
        // constructor.
        this.bonus = bonus;
    }

    public LinkWithEmailRequest(String email ,String password ,String code ,boolean isForceLink ,String auth ,String bonus){
        super(isForceLink ,auth);
        this.email = email;
        this.password = password;
        this.code = code;
        this.bonus = bonus;
    }

    public String getCode() {
        return code;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }
}
