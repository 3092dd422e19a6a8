package com.ralradex.push.core;

import android.content.Context;

import com.branelin.sdk.push.BranelinSDKPushManager;
import com.ralradex.push.core.internal.AdditionPushManager;
import com.ralradex.push.core.internal.MainPushManager;

import java.util.Set;

/**
 * The push module's front door: init after login, then alias and tags (kept until the init is
 * done).
 */
public class JodoPushClient {

    /**
     * Registers this device with the push platforms, then with the push server; the game's
     * BranelinSDKPushManager callback hears the answer.
     *
     * @param appId    the game id (cgi)
     * @param gameCode the device's open id (puid)
     */
    public static void init(Context context, String appId, String gameCode) {
        MainPushManager.getInstance().register(context, appId, gameCode, new JodoInitCallback() {
            @Override
            public void onSuccess(String deviceId) {
                JodoPushHandler.getInstance().getLogger().logInfo(AdditionPushManager.TAG, "push init success, device id: " + deviceId);
                BranelinSDKPushManager.getInstance().onPushInit(deviceId, null);
            }

            @Override
            public void onFail(JodoPushError error) {
                JodoPushHandler.getInstance().getLogger().logError(AdditionPushManager.TAG, "push init fail: " + error, null);
                BranelinSDKPushManager.getInstance().onPushInit(null, error);
            }
        });
    }

    public static void setAlias(String alias) {
        MainPushManager.getInstance().setAlias(alias);
    }

    public static void setTags(Set<String> tags) {
        MainPushManager.getInstance().setTags(tags);
    }
}
