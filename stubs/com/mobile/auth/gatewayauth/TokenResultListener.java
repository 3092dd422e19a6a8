// Stand-in for Aliyun's number-auth SDK (com.mobile.auth.gatewayauth, served by no registry).
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
