package com.valderia.core.event_bus;

import android.app.Activity;

import com.valderia.core.listener.SDKUIDismissListener;

/**
 * A request to the UI module: the Activity to show on, an optional payload and the listener told
 * when the screen closes.
 */
public class SDKServiceActivity {

    private final Activity activity;
    private final Object object;
    private final SDKUIDismissListener dismissListener;

    public SDKServiceActivity(Activity activity) {
        this(activity, null, null);
    }

    public SDKServiceActivity(Activity activity, SDKUIDismissListener dismissListener) {
        this(activity, null, dismissListener);
    }

    public SDKServiceActivity(Activity activity, Object object, SDKUIDismissListener dismissListener) {
        this.activity = activity;
        this.object = object;
        this.dismissListener = dismissListener;
    }

    public Activity getActivity() {
        return activity;
    }

    public Object getObject() {
        return object;
    }

    public SDKUIDismissListener getDismissListener() {
        return dismissListener;
    }
}
