package com.branelin.sdk.customer;

import android.app.Activity;

import com.valderia.core.network.HeaderManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.branelin.core.BranelinSDKEventsInternal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * The data the customer-service page gets (sendSDKInfo) and the events it logs.
 */
class CSerDataModel {

    /**
     * The request headers of the session (game-id, device-id, session-token, game-account-id...),
     * the page language, app name and version, the account email, the game's labels and the
     * transit page.
     */
    static JSONObject createSDKInfoByJSON(Activity activity, boolean showTransitPage, String transitPageType) {
        JSONObject info = new JSONObject();
        try {
            for (Map.Entry<String, String> header : HeaderManager.getInstance().getHeadersMap().entrySet()) {
                info.put(header.getKey(), header.getValue());
            }
            info.put("language", Locale.getDefault().getLanguage());
            info.put("app_name", AppUtils.getAppName(activity));
            info.put("app_version", AppUtils.getVersionName(activity));
            info.put("email", CSerManager.email == null ? "" : CSerManager.email);
            info.put("label", CSerManager.customMap == null ? new JSONObject() : new JSONObject(CSerManager.customMap));
            info.put("show_transit_page", showTransitPage);
            info.put("transit_page_type", transitPageType == null ? "" : transitPageType);
        } catch (JSONException e) {
            LogUtil.e("CSerDataModel---createSDKInfoByJSON:" + e);
        }
        return info;
    }

    /**
     * Logs an event of the page; its parameters come as a JSON object text (may be empty).
     */
    static void parseAndLogSDKEvents(String eventName, String eventParams) {
        Map<String, Object> params = new HashMap<>();
        try {
            if (eventParams != null && !eventParams.trim().isEmpty()) {
                JSONObject json = new JSONObject(eventParams);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    params.put(key, json.get(key));
                }
            }
        } catch (JSONException e) {
            LogUtil.e("CSerDataModel---parseAndLogSDKEvents:" + e);
        }
        BranelinSDKEventsInternal.logCustomEvent(eventName, params);
    }
}
