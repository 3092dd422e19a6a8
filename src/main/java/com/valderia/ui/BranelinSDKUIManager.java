/*
 * Acts as a public singleton facade that forwards base-view lookup, activity teardown and
 * reflective construction to the internal manager.
 */
package com.valderia.ui;

import android.app.Activity;

import com.IPublic;

public class BranelinSDKUIManager implements IPublic {
    private BranelinSDKUIManager() {
    }

    public static BranelinSDKUIManager getInstance() {
        return BranelinSDKUIManagerHolder.instance;
    }

    private BranelinSDKUIManagerInternal getInternal() {
        return BranelinSDKUIManagerHolder.internal;
    }

    public static Object reflectClass(String className, Activity activity) {
        return BranelinSDKUIManagerInternal.reflectClass(className, activity);
    }

    public BaseView getBaseView(Activity activity) {
        return getInternal().getBaseView(activity);
    }

    public BaseView getBaseView() {
        return getInternal().getBaseView();
    }

    public void onActivityDestroyed(Activity activity) {
        getInternal().onActivityDestroyed(activity);
    }

    /**
     * Holder idiom: the JVM initializes these fields once and thread-safely, the first time
     * getInstance or getInternal touches this class.
     */
    private static class BranelinSDKUIManagerHolder {
        static BranelinSDKUIManager instance = new BranelinSDKUIManager();
        static BranelinSDKUIManagerInternal internal = BranelinSDKUIManagerInternal.getInstance();
    }
}
