/*
 * Builds a settings intent chosen by API level and starts it from the caller's context.
 */
package com.valderia.core.utils.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class NotificationUtils {

    /**
     * Opens the system notification settings of this app (the app details page before Android O).
     */
    public static void openSystemNotificationSetting(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // The context may be an application or service context; starting an activity from one
        // without NEW_TASK throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Not caught: ActivityNotFoundException reaches the caller if no settings screen handles
        // the intent.
        context.startActivity(intent);
    }
}
