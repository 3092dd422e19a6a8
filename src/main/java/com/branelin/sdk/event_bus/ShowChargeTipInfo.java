/*
 * Event object for the charge tip popup. It passes the activity, popup parameters and dismiss
 * listener straight to the three-argument SDKServiceActivity constructor and adds no state of its
 * own.
 */
package com.branelin.sdk.event_bus;

import android.app.Activity;

import com.valderia.core.event_bus.SDKServiceActivity;
import com.valderia.core.listener.SDKUIDismissListener;

/**
 * 充值提示弹窗信息
 */
public class ShowChargeTipInfo extends SDKServiceActivity {
    public ShowChargeTipInfo(Activity activity, Object popUpParams, SDKUIDismissListener listener) {
        super(activity, popUpParams, listener);
    }
}
