package com.branelin.authcore.info;

/**
 * WeChat login request; only the common createAccount / activeCode / userVerify / authCode fields.
 */
public class LoginWithWeChatRequest extends BranelinSDKLoginRequest {
}
