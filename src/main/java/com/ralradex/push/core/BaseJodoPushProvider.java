package com.ralradex.push.core;

import android.content.Context;

import java.util.Map;

/**
 * A push platform (vendor channel). Platforms are found with java.util.ServiceLoader (a
 * META-INF/services/com.ralradex.push.core.BaseJodoPushProvider entry in the platform's library).
 * A platform reports its registration through JodoPushHandler.getInstance().getPushReceiver()
 * (notifications) or AdditionPushManager.getInstance().getPassThroughReceiver() (pass-through).
 */
public abstract class BaseJodoPushProvider {

    /** The platform's name, e.g. "self", "fcm", "huawei". */
    public abstract String getPlatformName();

    /**
     * Registers this device with the platform.
     *
     * @param params extra values, e.g. "keep_alive_url" and "cur_platform" for pass-through
     */
    public abstract void register(Context context, JodoPushRegisterType type, Map<String, String> params);
}
