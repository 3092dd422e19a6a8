/*
 * Each method the page calls writes a debug log, then forwards its arguments unchanged to the
 * callback given at construction. No checks or conversions happen here.
 */
package com.branelin.sdk.customer;

import android.webkit.JavascriptInterface;

import com.valderia.core.utils.LogUtil;

/**
 * The page's "customer" object: each call is handed to the callback.
 */
public class CSerJSToAndroid {
    private final CSerInternalCallback callback;

    public CSerJSToAndroid(CSerInternalCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void closeView() {
        LogUtil.d("CSerJSToAndroid---closeView");
        callback.notifyCloseView();
    }

    @JavascriptInterface
    public void getSDKInfo() {
        LogUtil.d("CSerJSToAndroid---getSDKInfo");
        callback.notifyGetSDKInfo();
    }

    @JavascriptInterface
    public void logCustomEvents(String eventName, String eventParams) {
        LogUtil.d("CSerJSToAndroid---logCustomEvents:" + eventName);
        callback.notifyLogCustomEvents(eventName, eventParams);
    }

    @JavascriptInterface
    public void sendClientMessage(String msgType, String msgContent) {
        LogUtil.d("CSerJSToAndroid---sendClientMessage:" + msgType);
        callback.sendClientMessage(msgType, msgContent);
    }
}
