package com.ralradex.push.core.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationUtils {

    /** Whether the user lets this app show notifications (always true before Android 7). */
    public static boolean isUserNotificationEnable(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return true;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager != null && manager.areNotificationsEnabled();
    }
}
