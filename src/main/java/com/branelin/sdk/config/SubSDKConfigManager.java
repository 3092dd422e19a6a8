package com.branelin.sdk.config;

import android.content.Context;

/**
 * This SDK's view of the config: the core SDKConfigManager plus a read with a default value.
 */
public class SubSDKConfigManager extends com.valderia.core.config.SDKConfigManager {

    private static final SubSDKConfigManager instance = new SubSDKConfigManager();

    public static SubSDKConfigManager getInstance() {
        return instance;
    }

    /**
     * A blank value counts as missing and yields defaultValue.
     */
    public String getStringConfig(String key, Context context, String defaultValue) {
        return SDKConfigManager.getStringConfig(key, context, defaultValue);
    }
}
