// Stand-in for com.kwai.monitor.log.TurboAgent of Kuaishou's ad monitoring SDK (vendor AAR, not on
// Maven Central). The events are kept in the log (tag "TurboAgent"), as the vendor's server is out
// of reach; before init they are dropped, as the real agent does.
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

public class TurboAgent {
    private static final String TAG = "TurboAgent";
    private static TurboConfig config;

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
        Log.i(TAG, "init appId=" + turboConfig.appId + " appName=" + turboConfig.appName);
    }

    public static void onAppActive() {
        report("APP_ACTIVE", null);
    }

    public static void onPageResume(Activity activity) {
        report("PAGE_RESUME", activity.getClass().getName());
    }

    public static void onPagePause(Activity activity) {
        report("PAGE_PAUSE", activity.getClass().getName());
    }

    public static void onPay(double amount) {
        report("PAY", String.valueOf(amount));
    }

    public static void onRegister() {
        report("REGISTER", null);
    }

    private static void report(String event, String value) {
        if (config == null) {
            Log.w(TAG, "not initialized, event dropped: " + event);
            return;
        }
        Log.i(TAG, event + " appId=" + config.appId + (value == null ? "" : " " + value));
    }
}
