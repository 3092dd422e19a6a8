// Stand-in for the vivo Union SDK's com.vivo.unionsdk.open.VivoUnionSDK (vendor SDK, not on Maven
// Central). No vivo service is reachable here: login is cancelled and payment fails (unpaid).
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;

public class VivoUnionSDK {
    private static VivoAccountCallback accountCallback;

    public static void initSdk(Context context, String appId, boolean isDebug) {
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        if (accountCallback != null) {
            accountCallback.onVivoAccountLoginCancel();
        }
    }

    public static void pay(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        callback.onVivoPayResult(payInfo.getTransNo(), false, "vivo service not available");
    }
}
