// Stand-in for the OPPO game SDK's com.nearme.game.sdk.GameCenterSDK (vendor SDK, not on Maven
// Central). No OPPO game center is reachable here: login and payment end in failure (unpaid).
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

public class GameCenterSDK {
    /** Code passed to onFailure: the OPPO game center is not there. */
    public static final int CODE_NOT_AVAILABLE = -1;

    private static final GameCenterSDK instance = new GameCenterSDK();
    private static String appSecret;

    public static void init(String secret, Context context) {
        appSecret = secret;
    }

    public static GameCenterSDK getInstance() {
        return instance;
    }

    public void doLogin(Context context, ApiCallback callback) {
        callback.onFailure("OPPO game center not available", CODE_NOT_AVAILABLE);
    }

    public void doGetTokenAndSsoid(ApiCallback callback) {
        callback.onFailure("OPPO game center not available", CODE_NOT_AVAILABLE);
    }

    public void doPay(Activity activity, PayInfo payInfo, ApiCallback callback) {
        callback.onFailure("OPPO game center not available, order " + payInfo.getOrder() + " unpaid", CODE_NOT_AVAILABLE);
    }
}
