// Stand-in for cn.thinkingdata.analytics.TDAnalytics of the ThinkingData Android SDK
// (cn.thinkingdata.android:ThinkingAnalyticsSDK, not served by the Maven Central this build
// reaches): keeps the distinct id, the account id and the super properties, and keeps each event
// and user property change in the form the receiver takes ({"#app_id", "data":[record]}) in
// records; it calls no receiver. Nothing is kept before init.
package cn.thinkingdata.analytics;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class TDAnalytics {

    /** Gives the properties added to every event at the moment it is tracked. */
    public interface TDDynamicSuperPropertiesHandler {
        JSONObject getDynamicSuperProperties();
    }

    private static final String TAG = "ThinkingAnalytics";
    /** What was tracked, oldest first. */
    public static final List<JSONObject> records = new CopyOnWriteArrayList<>();
    private static TDConfig config;
    /**
     * A new random id on each process start, where the real SDK keeps its distinct id across
     * launches.
     */
    private static final String distinctId = UUID.randomUUID().toString();
    private static String accountId;
    private static JSONObject superProperties = new JSONObject();
    private static TDDynamicSuperPropertiesHandler dynamicHandler;

    public static synchronized void init(TDConfig tdConfig) {
        config = tdConfig;
    }

    public static void track(String eventName, JSONObject properties) {
        send("track", eventName, eventProperties(properties), null);
    }

    public static void track(TDEventModel model) {
        send(model.getType(), model.eventName, eventProperties(model.properties), model.getIdField());
    }

    /**
     * Kept only in memory, where the real SDK persists the account id across launches.
     */
    public static synchronized void login(String id) {
        accountId = id;
    }

    public static synchronized void logout() {
        accountId = null;
    }

    public static synchronized void setSuperProperties(JSONObject properties) {
        merge(superProperties, properties);
    }

    public static synchronized void unsetSuperProperty(String name) {
        superProperties.remove(name);
    }

    public static synchronized void clearSuperProperties() {
        superProperties = new JSONObject();
    }

    public static synchronized JSONObject getSuperProperties() {
        return merge(new JSONObject(), superProperties);
    }

    public static synchronized void setDynamicSuperProperties(TDDynamicSuperPropertiesHandler handler) {
        dynamicHandler = handler;
    }

    public static void userSet(JSONObject properties) {
        send("user_set", null, properties, null);
    }

    public static void userSetOnce(JSONObject properties) {
        send("user_setOnce", null, properties, null);
    }

    public static void userAdd(JSONObject properties) {
        send("user_add", null, properties, null);
    }

    public static void userAppend(JSONObject properties) {
        send("user_append", null, properties, null);
    }

    public static void userUniqAppend(JSONObject properties) {
        send("user_uniq_append", null, properties, null);
    }

    public static void userUnset(String... properties) {
        JSONObject unset = new JSONObject();
        for (String name : properties) {
            try {
                unset.put(name, 0);
            } catch (JSONException ignored) {
            }
        }
        send("user_unset", null, unset, null);
    }

    public static void userDelete() {
        send("user_del", null, new JSONObject(), null);
    }

    /** The super properties, then the dynamic ones, then the event's own. */
    private static synchronized JSONObject eventProperties(JSONObject properties) {
        JSONObject all = merge(new JSONObject(), superProperties);
        if (dynamicHandler != null) {
            merge(all, dynamicHandler.getDynamicSuperProperties());
        }
        return merge(all, properties);
    }

    private static JSONObject merge(JSONObject into, JSONObject from) {
        if (from != null) {
            Iterator<String> keys = from.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    into.put(key, from.get(key));
                } catch (JSONException ignored) {
                }
            }
        }
        return into;
    }

    private static synchronized void send(String type, String eventName, JSONObject properties, String[] idField) {
        if (config == null) {
            Log.w(TAG, "not initialized, dropped: " + type + " " + eventName);
            return;
        }
        JSONObject body = new JSONObject();
        try {
            JSONObject record = new JSONObject();
            record.put("#type", type);
            // Records get no #zone_offset, #uuid or preset properties such as #os, all of which
            // the real SDK attaches.
            record.put("#time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()));
            record.put("#distinct_id", distinctId);
            if (accountId != null) {
                record.put("#account_id", accountId);
            }
            if (eventName != null) {
                record.put("#event_name", eventName);
            }
            if (idField != null) {
                record.put(idField[0], idField[1]);
            }
            record.put("properties", properties == null ? new JSONObject() : properties);
            body.put("#app_id", config.appId);
            body.put("data", new JSONArray().put(record));
        } catch (JSONException e) {
            Log.w(TAG, "bad record: " + e);
            return;
        }
        records.add(body);
    }
}
