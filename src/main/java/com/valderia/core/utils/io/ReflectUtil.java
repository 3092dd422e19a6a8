package com.valderia.core.utils.io;

import android.app.Activity;

import com.valderia.core.utils.LogUtil;

/**
 * Calls into the UI module (com.valderia.ui) by reflection, so that the core does not depend on
 * it at compile time. Without the UI module the calls only log.
 */
public class ReflectUtil {
    private static final String UI_MANAGER = "com.valderia.ui.BranelinSDKUIManagerInternal";
    private static final String BASE_VIEW = "com.valderia.ui.BaseView";

    private static Object getUIManager() throws Exception {
        Class<?> cla = Class.forName(UI_MANAGER);
        return cla.getMethod("getInstance").invoke(null);
    }

    /**
     * Shows the text through the activity's BaseView (showToastViewWithView). Games without a
     * BaseView (non-CN) get nothing.
     */
    public static void getBaseViewShowToast(Activity activity, String text) {
        try {
            Object manager = getUIManager();
            Object baseView = manager.getClass().getMethod("getBaseView", Activity.class).invoke(manager, activity);
            if (baseView == null) {
                return;
            }
            Class.forName(BASE_VIEW).getMethod("showToastViewWithView", String.class).invoke(baseView, text);
        } catch (Exception e) {
            LogUtil.e("getBaseViewShowToast error:" + e);
        }
    }

    /**
     * Tells the UI module the activity is gone, so it releases that activity's BaseView.
     */
    public static void getBaseViewActivityDestroyed(Activity activity) {
        try {
            Object manager = getUIManager();
            manager.getClass().getMethod("onActivityDestroyed", Activity.class).invoke(manager, activity);
        } catch (Exception e) {
            LogUtil.e("getBaseViewActivityDestroyed error:" + e);
        }
    }
}
