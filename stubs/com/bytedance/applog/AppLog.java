// Stand-in for com.bytedance.applog.AppLog of ByteDance's AppLog (Volcengine Maven only, not on Maven
// Central). The events are kept in the log (tag "AppLog"), as the vendor's server is out of reach;
// before init they are dropped.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class AppLog {
    private static final String TAG = "AppLog";
    private static final AppLog instance = new AppLog();
    private static InitConfig config;
    private static String userUniqueId;
    private static boolean encryptAndCompress;

    private AppLog() {
    }

    public static AppLog getInstance() {
        return instance;
    }

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static void init(Context context, InitConfig initConfig, Activity activity) {
        config = initConfig;
        Log.i(TAG, "init appId=" + initConfig.appId + " channel=" + initConfig.channel);
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    public static void onEventV3(String event, JSONObject params) {
        if (config == null) {
            Log.w(TAG, "not initialized, event dropped: " + event);
            return;
        }
        Log.i(TAG, event + " appId=" + config.appId + " user=" + userUniqueId + " " + params);
    }
}
