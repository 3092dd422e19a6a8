// Stand-in for the OPPO game SDK's ApiCallback (vendor SDK, not on Maven Central).
package com.nearme.game.sdk.callback;

public interface ApiCallback {
    void onSuccess(String result);

    void onFailure(String message, int code);
}
