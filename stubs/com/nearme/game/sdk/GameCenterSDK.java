// Stand-in for the OPPO game SDK's com.nearme.game.sdk.GameCenterSDK (vendor SDK, not on Maven
// Central). OPPO's game center is not rebuilt: once initialized with an app secret, login signs in
// the sandbox OPPO player of this app and device (ssoid from the package and the device id, a fresh
// token each time); without init login fails, and the token and ssoid need a login first.
// Payment ends in failure (unpaid).
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class GameCenterSDK {
    /** Code passed to onFailure: the OPPO game center is not there. */
    public static final int CODE_NOT_AVAILABLE = -1;

    private static final GameCenterSDK instance = new GameCenterSDK();
    private static String appSecret;
    private String ssoid;

    public static void init(String secret, Context context) {
        appSecret = secret;
    }

    public static GameCenterSDK getInstance() {
        return instance;
    }

    public void doLogin(Context context, ApiCallback callback) {
        if (appSecret == null || appSecret.isEmpty()) {
            callback.onFailure("OPPO game center not initialized", CODE_NOT_AVAILABLE);
            return;
        }
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        ssoid = String.valueOf(UUID.nameUUIDFromBytes((context.getPackageName() + "/" + device).getBytes()).getMostSignificantBits() & Long.MAX_VALUE);
        callback.onSuccess("login success");
    }

    public void doGetTokenAndSsoid(ApiCallback callback) {
        if (ssoid == null) {
            callback.onFailure("not logged in", CODE_NOT_AVAILABLE);
            return;
        }
        try {
            callback.onSuccess(new JSONObject().put("token", UUID.randomUUID().toString()).put("ssoid", ssoid).toString());
        } catch (JSONException e) {
            callback.onFailure(e.toString(), CODE_NOT_AVAILABLE);
        }
    }

    public void doPay(Activity activity, PayInfo payInfo, ApiCallback callback) {
        callback.onFailure("OPPO game center not available, order " + payInfo.getOrder() + " unpaid", CODE_NOT_AVAILABLE);
    }
}
