// Stand-in for com.baidu.mobads.action.BaiduAction of Baidu's OCPC conversion SDK (vendor AAR, not
// on Maven Central). The actions are kept in the log (tag "BaiduAction"), as the vendor's server is
// out of reach; nothing is reported before init or before the privacy consent (status 1).
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class BaiduAction {
    private static final String TAG = "BaiduAction";
    private static long userActionSetId;
    private static boolean printLog;
    private static String oaid;
    private static int privacyStatus;

    public static void init(Context context, long actionSetId, String appSecretKey) {
        userActionSetId = actionSetId;
    }

    public static void setPrintLog(boolean enable) {
        printLog = enable;
    }

    public static void setOaid(String value) {
        oaid = value;
    }

    public static void setPrivacyStatus(int status) {
        privacyStatus = status;
    }

    public static void logAction(String actionType) {
        logAction(actionType, null);
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        if (userActionSetId == 0 || privacyStatus != 1) {
            Log.w(TAG, "not initialized or no privacy consent, action dropped: " + actionType);
            return;
        }
        String line = actionType + " set=" + userActionSetId + " oaid=" + oaid + (actionParam == null ? "" : " " + actionParam);
        if (printLog) {
            Log.d(TAG, line);
        } else {
            Log.i(TAG, line);
        }
    }
}
