// Stand-in for TopOn/AnyThink (com.anythink, served only by TopOn's own repository):
// the SDK entry. init keeps the app id and key, start marks the SDK started, and initCustomMap
// keeps the user segment.
package com.anythink.core.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class ATSDK {

    private static String appId;
    private static String appKey;
    private static boolean started;
    private static boolean networkLogDebug;
    private static final Map<String, Object> customMap = new HashMap<>();

    private ATSDK() {
    }

    public static String getSDKVersionName() {
        return "stand-in";
    }

    public static synchronized void initCustomMap(Map<String, Object> map) {
        customMap.clear();
        if (map != null) {
            customMap.putAll(map);
        }
    }

    public static void init(Context context, String id, String key) {
        appId = id;
        appKey = key;
    }

    public static void start() {
        started = appId != null && !appId.isEmpty();
    }

    /** True after init with an app id and start: ads can be loaded. */
    public static boolean isStarted() {
        return started;
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    public static void integrationChecking(Context context) {
        android.util.Log.i("anythink", "integration: appId=" + appId + " appKey set=" + (appKey != null) + " started=" + started);
    }
}
