package com.ralradex.push.core;

/**
 * Result of the push init: the push device id, or the error.
 */
public interface JodoInitCallback {
    void onSuccess(String deviceId);

    void onFail(JodoPushError error);
}
