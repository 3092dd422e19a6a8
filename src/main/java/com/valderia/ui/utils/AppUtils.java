package com.valderia.ui.utils;

import android.app.Activity;

/**
 * App helpers of the UI module.
 */
public class AppUtils {

    /**
     * Closes every activity of the task and ends the process (minors out of play time).
     */
    public static void forceCloseApp(Activity activity) {
        com.valderia.core.utils.app.AppUtils.forceCloseApp(activity);
    }
}
