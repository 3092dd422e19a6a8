/*
 * Declares the two callbacks the pass-through channel reports to: a delivered message with its
 * task id, and a successful registration.
 */
package com.ralradex.push.core.base;

import android.content.Context;

import com.ralradex.push.core.JodoPushMessage;
import com.ralradex.push.core.JodoPushPlatform;

/**
 * Receives the events of the pass-through channel.
 */
public interface IPushPassThroughReceiver {
    void onReceiveMessage(Context context, JodoPushMessage message, String taskId);

    void onRegisterSucceed(Context context, JodoPushPlatform platform);
}
