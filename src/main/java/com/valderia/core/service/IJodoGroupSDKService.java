/*
 * Declares a wrapper around a group SDK: initialisation from an Activity that reports through
 * OnCommonListener, an upload of player info as a JSON string, and forwarding of activity result,
 * resume and pause events.
 */
package com.valderia.core.service;

import android.app.Activity;
import android.content.Intent;

import com.IPublic;
import com.ralradex.market_group_sdk.bean.SDKErrorInfo;

public interface IJodoGroupSDKService extends IPublic {

    void initSDK(Activity activity, OnCommonListener onCommonListener);

    void uploadPlayerInfo(String json);

    void onActivityResult(Activity activity, int requestCode, int resultCode, final Intent data);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    /**
     * Outcome of initSDK: a string on success, an SDKErrorInfo on failure.
     */
    interface OnCommonListener {
        void onSuccess(String string);
        void onFailed(SDKErrorInfo errorInfo);
    }
}
