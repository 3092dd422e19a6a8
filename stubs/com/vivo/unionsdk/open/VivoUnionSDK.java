// Stand-in for the vivo Union SDK's com.vivo.unionsdk.open.VivoUnionSDK (vendor SDK, not on Maven
// Central). vivo's account service is not rebuilt: once initialized with an app id, login signs in
// the sandbox vivo player of this app and device (open id and auth token from the app id and the
// device id); without init the sign-in is cancelled. Payment fails (unpaid).
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class VivoUnionSDK {
    private static VivoAccountCallback accountCallback;
    private static String appId;

    public static void initSdk(Context context, String appId, boolean isDebug) {
        VivoUnionSDK.appId = appId;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        if (accountCallback == null) {
            return;
        }
        if (appId == null || appId.isEmpty()) {
            accountCallback.onVivoAccountLoginCancel();
            return;
        }
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String openId = UUID.nameUUIDFromBytes((appId + "/" + device).getBytes()).toString().replace("-", "");
        accountCallback.onVivoAccountLogin(openId, "vivo player", UUID.nameUUIDFromBytes(("token/" + openId).getBytes()).toString().replace("-", ""));
    }

    public static void pay(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        callback.onVivoPayResult(payInfo.getTransNo(), false, "vivo service not available");
    }
}
