package com.branelin.authcore.info;

/**
 * Facebook login request; only the common createAccount / activeCode / userVerify / authCode fields.
 */
public class LoginWithFacebookRequest extends BranelinSDKLoginRequest {
}
