package com.branelin.sdk.purchase.wechat;

import com.IPublic;
import com.branelin.core.info.BranelinSDKError;

/**
 * Result of a WeChat receipt check.
 */
public interface WechatValidateBillListener extends IPublic {
    void onSuccess();

    void onFailed(BranelinSDKError error);
}
