package com.ralradex.push.core.internal;

import android.content.Context;

import com.ralradex.push.core.BaseJodoPushProvider;
import com.ralradex.push.core.JodoPushError;
import com.ralradex.push.core.JodoPushHandler;
import com.ralradex.push.core.JodoPushRegisterType;
import com.ralradex.push.core.base.BasePushReceiver;
import com.ralradex.push.core.base.IPushPassThroughReceiver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ServiceLoader;

/**
 * The push platforms in this app (found with ServiceLoader) and the receivers they report to.
 */
public class AdditionPushManager {

    public static final String TAG = "JodoPush";

    private final Map<String, BaseJodoPushProvider> providers = new LinkedHashMap<>();
    private IPushPassThroughReceiver passThroughReceiver;

    private AdditionPushManager() {
        for (BaseJodoPushProvider provider : ServiceLoader.load(BaseJodoPushProvider.class, BaseJodoPushProvider.class.getClassLoader())) {
            providers.put(provider.getPlatformName(), provider);
        }
    }

    private static class Holder {
        static final AdditionPushManager instance = new AdditionPushManager();
    }

    public static AdditionPushManager getInstance() {
        return Holder.instance;
    }

    /** The platform of that name, or null when it is not in the app. */
    public BaseJodoPushProvider getPlatformProvider(String platformName) {
        return providers.get(platformName);
    }

    /** The receiver of the notification channel's events (through JodoPushHandler). */
    public void setPushReceiver(BasePushReceiver receiver) {
        JodoPushHandler.getInstance().callPushReceiver = receiver;
    }

    public void setPassThroughReceiver(IPushPassThroughReceiver receiver) {
        passThroughReceiver = receiver;
    }

    /** The receiver the pass-through platform reports to. */
    public IPushPassThroughReceiver getPassThroughReceiver() {
        return passThroughReceiver;
    }

    /** Registers every notification platform (all but the pass-through "self"). */
    public void registerPlatform(Context context) {
        boolean registered = false;
        for (BaseJodoPushProvider provider : providers.values()) {
            if (!"self".equals(provider.getPlatformName())) {
                JodoPushHandler.getInstance().getLogger().logInfo(TAG, "register platform: " + provider.getPlatformName());
                provider.register(context, JodoPushRegisterType.notification, new HashMap<String, String>());
                registered = true;
            }
        }
        if (!registered) {
            JodoPushHandler.getInstance().getLogger().logError(TAG, new JodoPushError(1004, "no push platform in the app").toString(), null);
        }
    }
}
