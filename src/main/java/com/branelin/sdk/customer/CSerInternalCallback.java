package com.branelin.sdk.customer;

/**
 * What the customer-service page asks of the SDK through CSerJSToAndroid.
 */
public interface CSerInternalCallback {
    void notifyCloseView();

    void notifyGetSDKInfo();

    void notifyLogCustomEvents(String eventName, String eventParams);

    void sendClientMessage(String msgType, String msgContent);
}
