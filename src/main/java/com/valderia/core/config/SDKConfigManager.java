package com.valderia.core.config;

import android.content.Context;

import com.valderia.core.utils.text.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's config, read from the JSON file in assets. The file is loaded and cached by
 * com.branelin.sdk.config.SDKConfigManager; this class is the instance API the code calls.
 */
public class SDKConfigManager {

    private static final SDKConfigManager instance = new SDKConfigManager();

    /**
     * Channel given by the game at app init. When set, it wins over the config's distributor.
     */
    private static volatile String jodoChannel;

    protected SDKConfigManager() {
    }

    public static SDKConfigManager getInstance() {
        return instance;
    }

    public static void setJodoChannel(String channel) {
        jodoChannel = channel;
    }

    public static void setExternalObject(JSONObject externalObject) {
        com.branelin.sdk.config.SDKConfigManager.setExternalObject(externalObject);
    }

    /**
     * Name of the config file in assets; a file whose name starts with it is also taken.
     */
    public String getConfigFileName() {
        return "branelin_sdk_config.json";
    }

    /**
     * Returns "" for an absent key.
     */
    public String getStringConfig(String key, Context context) {
        return com.branelin.sdk.config.SDKConfigManager.getStringConfig(key, orApp(context));
    }

    public boolean getBooleanConfig(String key, boolean defaultValue, Context context) {
        return com.branelin.sdk.config.SDKConfigManager.getBooleanngConfig(key, defaultValue, orApp(context));
    }

    /**
     * The channel set by setJodoChannel, else the config's distributor.
     */
    public String getFinalDistributor(Context context) {
        if (!StringUtil.isBlank(jodoChannel)) {
            return jodoChannel;
        }
        return getStringConfig("distributor", context);
    }

    public JSONObject getPublishInfoJson(Context context) {
        return com.branelin.sdk.config.SDKConfigManager.getPublishInfoJson(orApp(context));
    }

    public JSONArray getSdkInfoParamJson() {
        return com.branelin.sdk.config.SDKConfigManager.getSdkInfoParamJson();
    }

    public boolean isSDKConfigFileValidate(Context context) {
        return com.branelin.sdk.config.SDKConfigManager.isSDKConfigFileValidate(context);
    }

    /**
     * The loader caches an empty config if it is first called without a context, so a null one is
     * replaced by the application context.
     */
    private static Context orApp(Context context) {
        return context != null ? context : ApplicationContextHolder.get();
    }
}
