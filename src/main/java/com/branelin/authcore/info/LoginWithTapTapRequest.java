package com.branelin.authcore.info;

/**
 * TapTap login request; only the common createAccount / activeCode / userVerify / authCode fields.
 */
public class LoginWithTapTapRequest extends BranelinSDKLoginRequest {
}
