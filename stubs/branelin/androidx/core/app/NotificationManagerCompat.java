// Stand-in for the SDK's relocated copy of androidx.core's NotificationManagerCompat (an AAR, not a
// plain jar on Maven Central): only whether the user lets the app show notifications.
package branelin.androidx.core.app;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationManagerCompat {

    private final NotificationManager notificationManager;

    private NotificationManagerCompat(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(context);
    }

    /** Always true before Android 7, where the user could not turn them off per app. */
    public boolean areNotificationsEnabled() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N || notificationManager.areNotificationsEnabled();
    }
}
