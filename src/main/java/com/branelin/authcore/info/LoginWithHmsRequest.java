package com.branelin.authcore.info;

/**
 * Hms login request; only the common createAccount / activeCode / userVerify / authCode fields.
 */
public class LoginWithHmsRequest extends BranelinSDKLoginRequest {
}
