/*
 * Event object for showing an SDK error. It carries a BranelinSDKError beside the activity and
 * listener kept by SDKServiceActivity.
 */
package com.branelin.sdk.event_bus;

import android.app.Activity;

import com.valderia.core.event_bus.SDKServiceActivity;
import com.valderia.core.listener.SDKUIDismissListener;
import com.branelin.core.info.BranelinSDKError;

public class ShowSDKErrorUIInfo extends SDKServiceActivity {
    BranelinSDKError error;//错误信息

    /**
     * Here the listener comes before the error, unlike the other event objects, where the payload
     * comes before the listener.
     */
    public ShowSDKErrorUIInfo(Activity activity, SDKUIDismissListener listener, BranelinSDKError error) {
        super(activity, listener);
        this.error = error;
    }

    public BranelinSDKError getError() {
        return error;
    }
}
