package com.branelin.sdk.login.wechat;

/**
 * Receives the answer of the WeChat app to an auth request (through WXEntryActivity).
 */
public interface WeChatLoginCallback {
    void onWeChatLoginAuthSuccess(String code);

    void onWeChatLoginAuthFailure(String errorInfo);

    void onWeChatLoginAuthCancel();
}
