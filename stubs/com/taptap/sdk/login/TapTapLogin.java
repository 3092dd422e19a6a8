// Stand-in for the TapTap SDK v4 login (com.taptap.sdk:tap-login is not served by Maven Central).
// TapTap's sign-in service is not rebuilt: a sign-in gives the sandbox player of this app and
// device (open id from the client id and the device id, a fresh token pair), so the SDK's own
// TapTap login runs. Without TapTapSdk.init it fails like the real SDK.
package com.taptap.sdk.login;

import android.app.Activity;
import android.provider.Settings;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

import java.util.UUID;

public class TapTapLogin {
    private static TapTapAccount currentAccount;

    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        if (TapTapSdk.getOptions() == null) {
            callback.onFail(new TapTapException("TapTapSdk is not initialized"));
            return;
        }
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String openId = UUID.nameUUIDFromBytes((TapTapSdk.getOptions().getClientId() + "/" + deviceId).getBytes()).toString().replace("-", "");
        currentAccount = new TapTapAccount(openId, "TapTap player", "",
                new AccessToken(UUID.randomUUID().toString().replace("-", ""), UUID.randomUUID().toString().replace("-", "")));
        callback.onSuccess(currentAccount);
    }

    /** The account of the last sign-in, or null after logout. */
    public static TapTapAccount getCurrentTapAccount() {
        return currentAccount;
    }

    public static void logout() {
        currentAccount = null;
    }
}
