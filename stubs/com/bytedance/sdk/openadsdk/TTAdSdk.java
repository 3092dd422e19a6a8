// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, served only by ByteDance's own repository):
// the SDK entry. init keeps the config, start answers on the main thread, and the ad manager
// serves rewarded videos of its own (no ad network behind it).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static TTAdConfig config;
    private static boolean started;

    private TTAdSdk() {
    }

    public static boolean init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        return adConfig != null;
    }

    /** Starts the SDK after init: success when init was given an app id, else fail(4000). */
    public static void start(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (config == null || config.getAppId() == null || config.getAppId().isEmpty()) {
                    started = false;
                    callback.fail(4000, "init was not called with an app id");
                } else {
                    started = true;
                    callback.success();
                }
            }
        });
    }

    public static boolean isSdkReady() {
        return started;
    }

    /** Applies the mediation part (user segment) of a later config to the running SDK. */
    public static void updateAdConfig(TTAdConfig update) {
        if (config != null && update != null && update.getMediationConfig() != null) {
            config.setMediationConfig(update.getMediationConfig());
        }
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager() {
            @Override
            public TTAdNative createAdNative(Context context) {
                return new TTAdNativeImpl();
            }
        };
    }
}
