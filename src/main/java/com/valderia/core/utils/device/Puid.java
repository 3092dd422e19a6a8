/*
 * Supplies a persistent per-install identifier, cached in a static field and backed by a private
 * SharedPreferences entry. getPuid returns the cached value if there is one, otherwise the stored
 * value, otherwise a new ID, and it writes the result back to storage. A new ID is the MD5 of the
 * Android ID, or "uu" plus an MD5 of random data when the Android ID is blank.
 */
package com.valderia.core.utils.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.MD5Util;
import com.valderia.core.utils.text.StringUtil;

import java.util.UUID;

public class Puid {
    /**
     * null means the ID has not been loaded yet; setPuid(null) forces a reload on the next
     * getPuid.
     */
    private static String puid;
    private static final String keyName = ".freg.rfewty";
    private static final String fileName = ".rwr.eqe";

    private static String getBackUpPuid(Context context, String keyName, String fileName) {
        String puid = "";
        try {
            SharedPreferences sp = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE);
            puid = sp.getString(keyName, "");
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return puid;
    }

    public static String getPuid(Context context) {
        LogUtil.d("getPuid0: " + puid);
        if (null != puid) {
            return puid;
        }
        puid = getBackUpPuid(context, keyName, fileName);
        // A stored value takes priority over a new one, so the ID survives process restarts.
        if (StringUtil.isBlank(puid)) {
            String android_id = FingerInfo.getFinger(context).getAndroid_id(context);

            if (StringUtil.isBlank(android_id)) {
                // The "uu" prefix separates random IDs from ones hashed from the Android ID. A
                // random ID differs on each generation.
                puid = "uu" + MD5Util.getMD5String(UUID.randomUUID().toString().replace("-", "") + "00000000000000000000000000000000000000000000000000000000");
            } else {
                puid = MD5Util.getMD5String(android_id);
            }
        }
        // Runs on every cache miss, even when the value came from storage, and rewrites the same
        // entry synchronously via commit.
        savePuid(context, keyName, puid, fileName);
        LogUtil.d("getPuid1: " + puid);
        return puid;
    }

    private static boolean savePuid(Context context, String keyName, String puid, String fileName) {
        try {
            SharedPreferences sp = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE);
            Editor ed = sp.edit();
            ed.putString(keyName, puid).commit();
            return true;
        } catch (Exception e) {
            // commit's boolean result is ignored, so true means only that no exception was thrown.
            return false;
        }
    }

    /**
     * Replaces only the cached value and stores nothing, so a new process goes back to the saved
     * ID.
     */
    public static void setPuid(String id) {
        puid = id;
    }


}
