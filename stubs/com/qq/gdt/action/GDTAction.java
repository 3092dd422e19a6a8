// Stand-in for Tencent's GDT marketing action SDK (com.qq.gdt.action, not on Maven Central): without
// that SDK in the app no GDT ad click was recorded, so there is no click id. The actions the SDK
// reports are kept in the log (tag "GDTAction"), as the vendor's reporting server is out of reach.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

public class GDTAction {

    static final String TAG = "GDTAction";

    private static String actionSetId;
    private static String userUniqueId;

    /** The click id of the GDT ad that brought this install; "" when none. */
    public static String getClickID(Context context) {
        return "";
    }

    public static void init(Context context, String userActionSetId, String appSecretKey, ChannelType channelType, String channelId) {
        actionSetId = userActionSetId;
        Log.i(TAG, "init actionSetId=" + userActionSetId + " channel=" + channelType + "/" + channelId);
    }

    public static void start() {
        logAction("START_APP");
    }

    public static void logAction(String actionType) {
        report(actionType, null);
    }

    public static void setUserUniqueId(String userId) {
        userUniqueId = userId;
    }

    /** One action of this app (after init), with its parameters. */
    static void report(String actionType, String params) {
        if (actionSetId == null) {
            Log.w(TAG, "not initialized, action dropped: " + actionType);
            return;
        }
        Log.i(TAG, "action " + actionType + " set=" + actionSetId + " user=" + userUniqueId + (params == null ? "" : " " + params));
    }
}
