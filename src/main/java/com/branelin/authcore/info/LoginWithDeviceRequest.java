package com.branelin.authcore.info;

/**
 * Device login request; only the common createAccount / activeCode / userVerify / authCode fields.
 */
public class LoginWithDeviceRequest extends BranelinSDKLoginRequest {
}
