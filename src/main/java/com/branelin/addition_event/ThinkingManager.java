/*
 * Wraps the static TDAnalytics API so that callers pass plain Maps instead of JSONObjects. The
 * event, login, logout, init and static-property calls return early unless both thinking_appid and
 * thinking_serverUrl are configured. initSDK builds the TDConfig from those two values. Every
 * event method goes through trackEvent, which converts the map and picks a plain, first-only,
 * updatable or overwritable event model by EventType. Profile and dynamic-property calls forward
 * directly, with maps converted by JsonUtil.mapToJson.
 */
package com.branelin.addition_event;

import android.content.Context;
import android.text.TextUtils;

import cn.thinkingdata.analytics.TDAnalytics;
import cn.thinkingdata.analytics.TDConfig;
import cn.thinkingdata.analytics.TDEventModel;
import cn.thinkingdata.analytics.model.TDFirstEventModel;
import cn.thinkingdata.analytics.model.TDOverWritableEventModel;
import cn.thinkingdata.analytics.model.TDUpdatableEventModel;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.text.JsonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingManager {

    /**
     * Read from config on each call, with no caching, so isSupportThinking follows config changes.
     */
    private static String getAppId() {
        return SDKConfigManager.getInstance().getStringConfig("thinking_appid", ApplicationContextHolder.get());
    }

    /**
     * Null or empty properties send null data; a key whose value JSONObject rejects, such as a NaN
     * double, is skipped alone while the rest are kept.
     */
    private static void trackEvent(String eventName, Map<String, Object> properties, String eventId, EventType tdEventType) {
        if (!isSupportThinking()) {
            return;
        }
        JSONObject eventData = null;
        if (properties != null && properties.size() > 0) {
            eventData = new JSONObject();
            for (String key : properties.keySet()) {
                try {
                    eventData.put(key, properties.get(key));
                } catch (JSONException e) {
                    //nothing
                }
            }
        }
        if (tdEventType == EventType.NORMAL) {//普通的记录
            TDAnalytics.track(eventName, eventData);
        } else {
            TDEventModel model;
            if (tdEventType == EventType.ONCE) {//一次的记录
                TDFirstEventModel tdEventModel = new TDFirstEventModel(eventName, eventData);
                // Without an eventId no first-check ID is set on the model.
                if (eventId != null) {
                    tdEventModel.setFirstCheckId(eventId);
                }
                model = tdEventModel;
            } else if (tdEventType == EventType.UPDATE) {//允许更新
                // UPDATE and WRITE pass eventId straight to the model, null included.
                TDUpdatableEventModel tdEventModel = new TDUpdatableEventModel(eventName, eventData, eventId);
                model = tdEventModel;
            } else if (tdEventType == EventType.WRITE) {//允许覆盖
                TDOverWritableEventModel tdEventModel = new TDOverWritableEventModel(eventName, eventData, eventId);
                model = tdEventModel;
            } else {
                // A null tdEventType ends up here, and nothing is tracked.
                return;
            }
            TDAnalytics.track(model);
        }
    }

    private static String getServerUrl() {
        return SDKConfigManager.getInstance().getStringConfig("thinking_serverUrl", ApplicationContextHolder.get());
    }
    /**
     * 清除静态公共属性缓存
     */
    public static void clearStaticGlobalProperties() {
        if (!isSupportThinking()) {
            return;
        }
        TDAnalytics.clearSuperProperties();
    }

    /**
     * 获取静态公共属性
     */
    public static Map<String, Object> getStaticGlobalProperties() {
        // Null when the SDK is not configured; otherwise a new map, empty when no super properties
        // exist, and any value that fails to read is skipped.
        if (!isSupportThinking()) {
            return null;
        }
        Map<String, Object> propertyMap = new HashMap<>();
        JSONObject jsonData = TDAnalytics.getSuperProperties();
        if (jsonData != null && jsonData.length() > 0) {
            Iterator<String> keys = jsonData.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    propertyMap.put(key, jsonData.get(key));
                } catch (Exception e) {

                }
            }
        }
        return propertyMap;
    }

    public static void initSDK(Context context) {
        if (!isSupportThinking()) {
            return;
        }
        // The config is built from the same two values that isSupportThinking just checked.
        TDAnalytics.init(TDConfig.getInstance(context, getAppId(), getServerUrl()));
    }

    public static boolean isSupportThinking() {
        return !TextUtils.isEmpty(getAppId()) && !TextUtils.isEmpty(getServerUrl());
    }

    /**
     * 清除登录ID
     */
    public static void logout() {
        if (!isSupportThinking()) {
            return;
        }
        TDAnalytics.logout();
    }


    /**
     * 删除某个静态公共属性
     */
    public static void removeStaticGlobalProperty(String superPropertyName) {
        // Called without the isSupportThinking check used by the static-property setters.
        TDAnalytics.unsetSuperProperty(superPropertyName);
    }

    public static void sendNormalCustomEvent(String eventName, Map<String, Object> properties) {
        trackEvent(eventName, properties, null, EventType.NORMAL);
    }

    public static void sendOnceCustomEvent(String eventName, Map<String, Object> properties, String eventId) {
        //eventId 一次的key值(保证后面使用该key的都是一次)
        trackEvent(eventName, properties, eventId, EventType.ONCE);

    }

    public static void sendUpdateEnableCustomEvent(String eventName, Map<String, Object> properties, String eventId) {
        //eventId 一次的key值(保证后面允许数据部分更新)
        trackEvent(eventName, properties, eventId, EventType.UPDATE);

    }

    public static void sendWriteEnableCustomEvent(String eventName, Map<String, Object> properties, String eventId) {
        //eventId 一次的key值(保证后面允许数据覆盖)
        trackEvent(eventName, properties, eventId, EventType.WRITE);
    }

    /**
     * 设置动态公共属性，在事件上报时获取属性值
     */
    public static void setDynamicGlobalProperties(final Map<String, Object> properties) {
        // The map is converted inside the handler, not here, so changes made to it after this call
        // appear in later events.
        TDAnalytics.setDynamicSuperProperties(new TDAnalytics.TDDynamicSuperPropertiesHandler() {
            @Override
            public JSONObject getDynamicSuperProperties() {
                return JsonUtil.mapToJson(properties);
            }
        });
    }

    /**
     * 提供明确的登录账号id
     */
    public static void setLoginAccountId(String loginId) {
        if (!isSupportThinking()) {
            return;
        }
        // Also sets saveId as a dynamic property, so later events carry the login ID.
        TDAnalytics.login(loginId);
        Map<String, Object> saveIdMap = new HashMap<>();
        saveIdMap.put("saveId", loginId);
        setDynamicGlobalProperties(saveIdMap);
    }


    /**
     * 设置静态公共属性
     */
    public static void setStaticGlobalProperties(Map<String, Object> properties) {
        if (!isSupportThinking()) {
            return;
        }
        TDAnalytics.setSuperProperties(JsonUtil.mapToJson(properties));
    }

    public static void userAdd(Map<String, Object> params) {
        TDAnalytics.userAdd(JsonUtil.mapToJson(params));
    }


    public static void userAppend(Map<String, Object> params) {
        TDAnalytics.userAppend(JsonUtil.mapToJson(params));
    }

    /**
     * 删除 profile
     */
    public static void userDelete() {
        TDAnalytics.userDelete();
    }

    /**
     * 设置 Profile
     */
    public static void userSet(Map<String, Object> params) {
        TDAnalytics.userSet(JsonUtil.mapToJson(params));
    }

    public static void userSetOnce(Map<String, Object> params) {
        TDAnalytics.userSetOnce(JsonUtil.mapToJson(params));
    }


    public static void userUniqAppend(Map<String, Object> params) {
        TDAnalytics.userUniqAppend(JsonUtil.mapToJson(params));
    }

    /**
     * 删除用户属性
     */
    public static void userUnset(String[] properties) {
        TDAnalytics.userUnset(properties);
    }

    /**
     * Chooses the model in trackEvent: NORMAL tracks directly, while ONCE, UPDATE and WRITE build
     * first-only, updatable and overwritable models keyed by eventId.
     */
    public enum EventType {
        NORMAL,
        ONCE,
        UPDATE,
        WRITE
    }
}
