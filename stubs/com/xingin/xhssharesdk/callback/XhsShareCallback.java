// Stand-in for the Xiaohongshu share SDK's share callback (vendor AAR, not on Maven Central).
package com.xingin.xhssharesdk.callback;

public interface XhsShareCallback {
    void onSuccess(String sessionId);

    void onError(String sessionId, int errorCode, String errorMessage, Throwable throwable);

    void onError2(String sessionId, int errorCode, int oldErrorCode, String errorMessage, Throwable throwable);
}
