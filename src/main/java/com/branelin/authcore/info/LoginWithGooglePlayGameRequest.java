package com.branelin.authcore.info;

/**
 * GooglePlayGame login request; only the common createAccount / activeCode / userVerify / authCode fields.
 */
public class LoginWithGooglePlayGameRequest extends BranelinSDKLoginRequest {
}
