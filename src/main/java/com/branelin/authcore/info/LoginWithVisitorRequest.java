package com.branelin.authcore.info;

/**
 * Visitor login request; only the common createAccount / activeCode / userVerify / authCode fields.
 */
public class LoginWithVisitorRequest extends BranelinSDKLoginRequest {
}
