package com.ralradex.push.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralradex.push.core.internal.ActionHelper;

/**
 * The app's receiver of push messages: subclass it and declare it in the manifest with the action
 * com.ralradex.push.intent.RECEIVE_MESSAGE (the broadcast needs the permission
 * &lt;package&gt;.zz.receiver).
 */
public abstract class JodoPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ActionHelper.getInstance().onJPushMessageReceive(context, this, intent);
    }

    /**
     * A notification was clicked.
     *
     * @return whether the app handled the click
     */
    public abstract boolean onNotificationClick(Context context, JodoPushMessage message);

    /** A pass-through message arrived. */
    public abstract void onPassThroughMessageArrived(Context context, JodoPushMessage message);
}
