package com.branelin.authcore.info;

/**
 * OppoNet login request; only the common createAccount / activeCode / userVerify / authCode fields.
 */
public class LoginWithOppoNetRequest extends BranelinSDKLoginRequest {
}
