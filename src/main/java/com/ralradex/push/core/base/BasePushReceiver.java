package com.ralradex.push.core.base;

import android.content.Context;

import com.ralradex.push.core.JodoPushMessage;
import com.ralradex.push.core.JodoPushPlatform;

/**
 * Receives the events of the notification channel; override what you need (the defaults do
 * nothing).
 */
public abstract class BasePushReceiver {

    public void onNotificationMessageArrived(Context context, JodoPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, JodoPushMessage message, String taskId) {
    }

    public void onRegisterSucceed(Context context, JodoPushPlatform platform) {
    }
}
